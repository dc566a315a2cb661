/*
 * Shows a bottom-sheet with a province wheel and a city wheel and reports the chosen pair as one
 * string. onCreate parses the province_data.xml asset with a SAX RegionXmlHandler into name arrays
 * and maps, then fills the province wheel. Each province change calls updateCities, which reloads
 * the city wheel from cityMap. Confirm joins the selected province and city names and passes them
 * to the listener.
 */
package com.sina.sina973.bussiness.promotion;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.bussiness.promotion.model.CityModel;
import com.sina.sina973.bussiness.promotion.model.DistrictModel;
import com.sina.sina973.bussiness.promotion.model.ProvinceModel;
import com.sina.sina973.bussiness.promotion.model.RegionXmlHandler;
import com.weigan.loopview.LoopView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ProvinceCityPickerDialog extends Dialog implements View.OnClickListener {
    public ProvinceCityPickerDialog(@NonNull Context context, com.weigan.loopview.OnItemPickedListener listener) {
        super(context, R.style.popdialog);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Maps a province name to its city names in XML order; updateCities reads it for the selected
     * province.
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
    /**
     * Maps a city name to its district names. A later city with the same name replaces the earlier
     * entry.
     */
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
    /**
     * Maps a district name to its zipcode; duplicate district names keep the last zipcode read.
     */
    protected Map<String, String> districtCodeMap = new HashMap<String, String>();
    protected String[] provinceNames;

    /**
     * Builds a list from the province's city array, selects the first city, and installs a
     * listener bound to this list, so a wheel index always maps into the list it was built from.
     * The wheel is reset to position 0.
     */
    private void updateCities() {
        final List<String> districts = new ArrayList<String>();
        String cityNames[] = this.cityMap.get(selectedProvince);
        for (int i = 0; i < cityNames.length; i++) {
            districts.add(cityNames[i]);
        }
        // Resetting to the first city keeps selectedCity matching the new province even if the
        // city wheel is never moved.
        selectedCity = districts.get(0);
        this.cityView.setListener(new com.weigan.loopview.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedCity = districts.get(index);
            }
        });
        this.cityView.setInitPosition(0);
        this.cityView.setItems(districts);
    }


    /**
     * Parses the asset with SAX. RegionXmlHandler collects the province list, and nested loops
     * copy names into provinceNames, cityMap, districtMap and districtCodeMap. Any Throwable is
     * caught and printed, and whatever was filled before it stays in place.
     */
    protected void loadAreaData() {
        AssetManager assetManager = this.context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("province_data.xml");
            //创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            //解析xml
            SAXParser parser = spf.newSAXParser();
            RegionXmlHandler xmlHandler = new RegionXmlHandler();

            parser.parse(inputStream, xmlHandler);
            inputStream.close();

            List<ProvinceModel> provinceList = xmlHandler.getProvinceList();

            if (provinceList != null && !provinceList.isEmpty()) {
                provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    districtList.get(0).getName();
                    districtList.get(0).getZipcode();
                }

            }

            // provinceNames uses the same indices as provinceList, so the wheel order follows the
            // XML.
            provinceNames = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinceNames[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] districtNames = new String[districtList.size()];
                    DistrictModel[] districtArray = new DistrictModel[districtNames.length];
                    for (int k = 0; k < districtList.size(); k++) {
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districtCodeMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districtArray[k] = districtModel;
                        districtNames[k] = districtModel.getName();
                    }

                    districtMap.put(cityNames[j], districtNames);
                }

                cityMap.put(provinceList.get(i).getName(), cityNames);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.picker_confirm:
                // The two names are joined with no separator, so province "X" and city "Y" give
                // "XY".
                listener.onItemPicked(this.selectedProvince + this.selectedCity);
                dismiss();
                break;
            case R.id.picker_cancel:
                dismiss();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_province_city_picker);
        // Area data has to be loaded before provinceNames is read below.
        loadAreaData();
        this.provinceView = ((LoopView) findViewById(R.id.view_province));
        this.cityView = ((LoopView) findViewById(R.id.view_city));
        this.cancelButton = ((TextView) findViewById(R.id.picker_cancel));
        this.confirmButton = ((TextView) findViewById(R.id.picker_confirm));
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        final List<String> provinces = new ArrayList<String>();
        // Province order follows provinceNames, which keeps the XML order.
        for (String province : this.provinceNames) {
            provinces.add(province);
        }

        // The first province replaces the field's default name, so the first selection follows the
        // data order.
        this.selectedProvince = provinces.get(0);
        updateCities();

        // Each province change calls updateCities, which also sends the city wheel back to its
        // first entry.
        this.provinceView.setListener(new com.weigan.loopview.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedProvince = provinces.get(index);
                updateCities();
            }
        });
        this.provinceView.setItems(provinces);
    }

    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    private Context context;
    private TextView cancelButton;
    private TextView confirmButton;
    private com.weigan.loopview.OnItemPickedListener listener;
    private LoopView cityView;
    private LoopView provinceView;
    /**
     * Starts empty and is set by updateCities during onCreate, before confirm can be pressed.
     */
    private String selectedCity = "";
    private String selectedProvince = "江苏省";
}
