/*
 * Resolves color state lists and drawables for a Context. From API 23, color state lists come
 * straight from the framework. Below that, c checks a per-Context, per-resource cache (b) first.
 * On a miss it inflates the XML with the Context's theme (f), stores the result (a), and falls
 * back to ContextCompat when inflation yields nothing. The cache map holds its Context keys
 * weakly, and every read or write of it holds the lock object c.
 */
package androidx.appcompat.a.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.v;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class a_2 {

  /**
   * Holds one reusable TypedValue per thread, handed out by e, so g does not allocate on each
   * lookup and threads never share the instance.
   */
  private static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
  /**
   * Keys are held weakly, so a Context's cached colors go once that Context is collected; the
   * inner array maps a color resource id to its cache entry.
   */
  private static final WeakHashMap<Context, SparseArray<a_3>> b_3 = new WeakHashMap<>(0);
  private static final Object c = new Object();

  private static void a(@NonNull Context context, @ColorRes int resId, @NonNull ColorStateList colorStateList) {
    synchronized (c) {
      SparseArray<a_3> cachedArray = b_3.get(context);
      SparseArray<a_3> array = cachedArray;
      if (cachedArray == null) {
        array = new SparseArray<>();
        b_3.put(context, array);
      }
      // SparseArray.append falls back to put when needed, so an id already present is replaced
      // rather than duplicated.
      array.append(resId, new a_3(colorStateList, context.getResources().getConfiguration()));
      return;
    }
  }

  @Nullable
  private static ColorStateList b(@NonNull Context context, @ColorRes int resId) {
    synchronized (c) {
      SparseArray<a_3> array = b_3.get(context);
      if ((array == null) || (array.size() <= 0)) {
        return null;
      }
      a_3 entry = array.get(resId);
      if (entry != null) {
        // a cached entry is only valid for the configuration it was inflated with
        if (entry.b.equals(context.getResources().getConfiguration())) {
          return entry.a;
        }
        // The stale entry is removed so the next c call reinflates the list for the current
        // configuration and caches it again.
        array.remove(resId);
      }
      return null;
    }
  }

  public static ColorStateList c(@NonNull Context context, @ColorRes int resId) {
    if (Build.VERSION.SDK_INT >= 23) {
      return context.getColorStateList(resId);
    }
    ColorStateList colorStateList = b(context, resId);
    if (colorStateList != null) {
      return colorStateList;
    }
    colorStateList = f(context, resId);
    if (colorStateList != null) {
      a(context, resId, colorStateList);
      return colorStateList;
    }
    return ContextCompat.getColorStateList(context, resId);
  }

  @Nullable
  public static Drawable d(@NonNull Context context, @DrawableRes int resId) {
    return v.h().j(context, resId);
  }

  @NonNull
  private static TypedValue e() {
    TypedValue value = a.get();
    if (value == null) {
      value = new TypedValue();
      a.set(value);
    }
    return value;
  }

  @Nullable
  private static ColorStateList f(Context context, int resId) {
    // Plain color values have no XML to parse, so they are left to the ContextCompat fallback in
    // c.
    if (g(context, resId)) {
      return null;
    }
    Resources resources = context.getResources();
    XmlResourceParser parser = resources.getXml(resId);
    try {
      return ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
    } catch (Exception e) {
      // Any inflation failure ends in null, so c hands the id to ContextCompat instead of caching
      // anything.
      Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
    }
    return null;
  }

  // true when the resource is a plain color value rather than a color state list file
  private static boolean g(@NonNull Context context, @ColorRes int resId) {
    Resources resources = context.getResources();
    TypedValue value = e();
    // Passing true resolves references, so the type tested below is that of the final value, not
    // of an intermediate reference.
    resources.getValue(resId, value, true);
    // Types 28 through 31 are TypedValue's color-int range, TYPE_FIRST_COLOR_INT to
    // TYPE_LAST_COLOR_INT.
    return (value.type >= 28) && (value.type <= 31);
  }

  /**
   * A cache entry pairs an inflated list with the Configuration it was made under; b compares that
   * Configuration to reject entries after a configuration change.
   */
  private static class a_3 {

    final ColorStateList a;
    final Configuration b;

    a_3(@NonNull ColorStateList colorStateList, @NonNull Configuration configuration) {
      a = colorStateList;
      b = configuration;
    }
  }
}
