/*
 * Gives each name a background color from a fixed list of six hex strings. The first request for a
 * name picks one at random and caches it in a static map, so later requests for that name return
 * the same color. Consecutive fresh picks avoid reusing the previous index.
 */
package sina.game.color;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RandomColorPicker {

    private static HashMap<String, String> colorCache = new HashMap<>();
    String colorSpec = "#EEF5F5,#F6F8F0,#F1EEE7,#F6F0F7,#EAEDF4,#F9F1F1";
    private static RandomColorPicker instance;
    private int lastIndex;
    private List<String> colorList = new ArrayList<>();

    public static RandomColorPicker getInstance() {
        if (instance == null) {
            instance = new RandomColorPicker();
        }
        return instance;
    }

    public RandomColorPicker() {
        initColors();
    }

    private void initColors() {
        String[] colorArray = colorSpec.split(",");
        colorList.addAll(Arrays.asList(colorArray));
    }

    // never returns the same index twice in a row
    private int nextRandomIndex() {
        // Truncating a value in [0, size) gives an index from 0 to 5; since lastIndex starts at 0,
        // the very first pick re-rolls whenever it lands on 0.
        double index = Double.valueOf(Math.random() * colorList.size()).intValue();
        if (index == lastIndex) {
            return nextRandomIndex();
        } else {
            lastIndex = (int) index;
            return lastIndex;
        }
    }

    public String getColor(String name) {
        String colorStr = null;
        if (colorCache != null && colorCache.size() > 0) {
            colorStr = colorCache.get(name);
        }
        // A missing or empty cached value triggers a new pick, stored under the name; a null name
        // is a valid HashMap key.
        if (TextUtils.isEmpty(colorStr)) {
            colorStr = colorList.get(nextRandomIndex());
            colorCache.put(name, colorStr);
        }
        return colorStr;
    }
}
