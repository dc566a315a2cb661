/*
 * Gives each style name in the app a fixed int id, kept as static final fields of one holder class
 * that cannot be instantiated. The class runs no logic of its own. A caller reads a field such as
 * AppTheme and passes the int to code that looks it up in the app's resource table at run time.
 * Every value shares the upper half 0x7f0f, so two styles differ only in the low 16 bits. Fields
 * are listed in name order, not value order, so the ids do not rise steadily from top to bottom.
 */
package com.sina.sina97973;

/**
 * The final modifier and the private constructor make this type a namespace for constants and
 * nothing more. In Java '$' is an ordinary identifier character, but here it gives this top-level
 * class the same binary name that a nested class style inside a class R of this package would
 * have, so the two cannot exist in the package together.
 */
public final class R$style {
    /**
     * Each field is a compile-time constant, a static final int with a literal initializer, so
     * Java copies its value into every class that reads it when that class is compiled. If an id
     * here changes, callers compiled earlier keep the old number until they are rebuilt.
     */
    public static final int ActionSheetStyleIOS7 = 0x7f0f0000;
    public static final int AlertDialog_AppCompat = 0x7f0f0001;
    public static final int AlertDialog_AppCompat_Light = 0x7f0f0002;
    public static final int Animation_AppCompat_Dialog = 0x7f0f0003;
    public static final int Animation_AppCompat_DropDownUp = 0x7f0f0004;
    public static final int Animation_AppCompat_Tooltip = 0x7f0f0005;
    public static final int Animation_Design_BottomSheetDialog = 0x7f0f0006;
    /**
     * AppBaseTheme, AppTheme and AppTheme2 hold the consecutive ids 0x7f0f0007, 0x7f0f0008 and
     * 0x7f0f0009. The digit suffix belongs only to the name, and nothing in this class links the
     * styles to each other.
     */
    public static final int AppBaseTheme = 0x7f0f0007;
    public static final int AppTheme = 0x7f0f0008;
    public static final int AppTheme2 = 0x7f0f0009;
    public static final int AppThemeTransparent = 0x7f0f000a;
    public static final int BLUEWYCustomTabPageIndicatorWithDivider = 0x7f0f000b;
    public static final int BLUEWYCustomTabUnderlinePageIndicatorWithDivider = 0x7f0f000c;
    public static final int BLUEWYStyledIndicatorsWithDivider = 0x7f0f000d;
    /**
     * The Base_ entries start here and run to Base_Widget_MaterialComponents_TextInputLayout at
     * 0x7f0f00ca. Inside the block the listing follows character-code order of the names, and
     * several places below show that this is not the order of the ids.
     */
    public static final int Base_AlertDialog_AppCompat = 0x7f0f000e;
    public static final int Base_AlertDialog_AppCompat_Light = 0x7f0f000f;
    public static final int Base_Animation_AppCompat_Dialog = 0x7f0f0010;
    public static final int Base_Animation_AppCompat_DropDownUp = 0x7f0f0011;
    public static final int Base_Animation_AppCompat_Tooltip = 0x7f0f0012;
    public static final int Base_CardView = 0x7f0f0013;
    /**
     * Name order and id order split here. Base_DialogWindowTitleBackground_AppCompat is listed
     * first because 'B' (0x42) is below '_' (0x5F), yet its id 0x7f0f0015 is one above the
     * 0x7f0f0014 of Base_DialogWindowTitle_AppCompat. So never work out one style's id from the
     * entry next to it.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f0f0015;
    public static final int Base_DialogWindowTitle_AppCompat = 0x7f0f0014;
    public static final int Base_TextAppearance_AppCompat = 0x7f0f0016;
    public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f0f0017;
    public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f0f0018;
    public static final int Base_TextAppearance_AppCompat_Button = 0x7f0f0019;
    public static final int Base_TextAppearance_AppCompat_Caption = 0x7f0f001a;
    public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f0f001b;
    public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f0f001c;
    public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f0f001d;
    public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f0f001e;
    public static final int Base_TextAppearance_AppCompat_Headline = 0x7f0f001f;
    public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f0f0020;
    public static final int Base_TextAppearance_AppCompat_Large = 0x7f0f0021;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f0f0022;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0f0023;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0f0024;
    public static final int Base_TextAppearance_AppCompat_Medium = 0x7f0f0025;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f0f0026;
    public static final int Base_TextAppearance_AppCompat_Menu = 0x7f0f0027;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f0f0028;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0f0029;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f0f002a;
    public static final int Base_TextAppearance_AppCompat_Small = 0x7f0f002b;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f0f002c;
    public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f0f002d;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f0f002e;
    public static final int Base_TextAppearance_AppCompat_Title = 0x7f0f002f;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f0f0030;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 0x7f0f0031;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0f0032;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0f0033;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0f0034;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0f0035;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0f0036;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0f0037;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0f0038;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7f0f0039;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f0f003a;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 0x7f0f003b;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0f003c;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0f003d;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f0f003e;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0f003f;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0f0040;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f0f0041;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0f0042;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0f0043;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0f0044;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0f0045;
    /**
     * Base_ThemeOverlay_ names come before Base_Theme_ names because 'O' (0x4F) is below '_'
     * (0x5F) at the same position. Their ids, 0x7f0f0065 to 0x7f0f006d, come after the Base_Theme_
     * run, which fills 0x7f0f0046 to 0x7f0f0064.
     */
    public static final int Base_ThemeOverlay_AppCompat = 0x7f0f0065;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f0f0066;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f0f0067;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0f0068;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 0x7f0f0069;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 0x7f0f006a;
    public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f0f006b;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 0x7f0f006c;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f0f006d;
    /**
     * The Base_Theme_ run covers 0x7f0f0046 to 0x7f0f0064 in single steps. The AppCompat entries
     * take 0x7f0f0046 to 0x7f0f0053 and the MaterialComponents entries take 0x7f0f0054 to
     * 0x7f0f0064.
     */
    public static final int Base_Theme_AppCompat = 0x7f0f0046;
    public static final int Base_Theme_AppCompat_CompactMenu = 0x7f0f0047;
    public static final int Base_Theme_AppCompat_Dialog = 0x7f0f0048;
    /**
     * The name-versus-id split appears again inside the Dialog family. DialogWhenLarge
     * (0x7f0f004c) is listed before Dialog_Alert, Dialog_FixedSize and Dialog_MinWidth, which hold
     * the lower ids 0x7f0f0049 to 0x7f0f004b.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f0f004c;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f0f0049;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f0f004a;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f0f004b;
    public static final int Base_Theme_AppCompat_Light = 0x7f0f004d;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f0f004e;
    public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f0f004f;
    /**
     * The Light variants follow the same pattern. Light_DialogWhenLarge is 0x7f0f0053 and is
     * listed above Light_Dialog_Alert, Light_Dialog_FixedSize and Light_Dialog_MinWidth, which are
     * 0x7f0f0050 to 0x7f0f0052.
     */
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f0f0053;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f0f0050;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f0f0051;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f0f0052;
    public static final int Base_Theme_MaterialComponents = 0x7f0f0054;
    public static final int Base_Theme_MaterialComponents_Bridge = 0x7f0f0055;
    public static final int Base_Theme_MaterialComponents_CompactMenu = 0x7f0f0056;
    public static final int Base_Theme_MaterialComponents_Dialog = 0x7f0f0057;
    /**
     * MaterialComponents_DialogWhenLarge (0x7f0f005b) is likewise listed ahead of its Dialog_
     * siblings 0x7f0f0058 to 0x7f0f005a, and Light_DialogWhenLarge (0x7f0f0064) ahead of
     * 0x7f0f0061 to 0x7f0f0063.
     */
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 0x7f0f005b;
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 0x7f0f0058;
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 0x7f0f0059;
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 0x7f0f005a;
    public static final int Base_Theme_MaterialComponents_Light = 0x7f0f005c;
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 0x7f0f005d;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 0x7f0f005e;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f0f005f;
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 0x7f0f0060;
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 0x7f0f0064;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 0x7f0f0061;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 0x7f0f0062;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 0x7f0f0063;
    /**
     * Base_V entries group by the text after V, so they sort as strings and not as numbers: V14,
     * V21, V22, V23, V26, V28 and then V7. The ids follow that same order, so V7's 0x7f0f0085 to
     * 0x7f0f008c are the highest in this group. Inside V14 the ThemeOverlay ids 0x7f0f0075 and
     * 0x7f0f0076 again come after the Theme ids 0x7f0f006e to 0x7f0f0074.
     */
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 0x7f0f0075;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f0f0076;
    public static final int Base_V14_Theme_MaterialComponents = 0x7f0f006e;
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 0x7f0f006f;
    public static final int Base_V14_Theme_MaterialComponents_Dialog = 0x7f0f0070;
    public static final int Base_V14_Theme_MaterialComponents_Light = 0x7f0f0071;
    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 0x7f0f0072;
    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f0f0073;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 0x7f0f0074;
    /**
     * In V21 the single ThemeOverlay entry, 0x7f0f007b, is listed first but holds the highest id
     * of the four V21 Theme and ThemeOverlay ids. The same happens for V7 at 0x7f0f0089.
     */
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x7f0f007b;
    public static final int Base_V21_Theme_AppCompat = 0x7f0f0077;
    public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f0f0078;
    public static final int Base_V21_Theme_AppCompat_Light = 0x7f0f0079;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f0f007a;
    public static final int Base_V22_Theme_AppCompat = 0x7f0f007c;
    public static final int Base_V22_Theme_AppCompat_Light = 0x7f0f007d;
    public static final int Base_V23_Theme_AppCompat = 0x7f0f007e;
    public static final int Base_V23_Theme_AppCompat_Light = 0x7f0f007f;
    public static final int Base_V26_Theme_AppCompat = 0x7f0f0080;
    public static final int Base_V26_Theme_AppCompat_Light = 0x7f0f0081;
    public static final int Base_V26_Widget_AppCompat_Toolbar = 0x7f0f0082;
    public static final int Base_V28_Theme_AppCompat = 0x7f0f0083;
    public static final int Base_V28_Theme_AppCompat_Light = 0x7f0f0084;
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 0x7f0f0089;
    public static final int Base_V7_Theme_AppCompat = 0x7f0f0085;
    public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f0f0086;
    public static final int Base_V7_Theme_AppCompat_Light = 0x7f0f0087;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f0f0088;
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f0f008a;
    public static final int Base_V7_Widget_AppCompat_EditText = 0x7f0f008b;
    public static final int Base_V7_Widget_AppCompat_Toolbar = 0x7f0f008c;
    public static final int Base_Widget_AppCompat_ActionBar = 0x7f0f008d;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f0f008e;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f0f008f;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f0f0090;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f0f0091;
    public static final int Base_Widget_AppCompat_ActionButton = 0x7f0f0092;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f0f0093;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f0f0094;
    public static final int Base_Widget_AppCompat_ActionMode = 0x7f0f0095;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f0f0096;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f0f0097;
    public static final int Base_Widget_AppCompat_Button = 0x7f0f0098;
    /**
     * Base_Widget_AppCompat_ButtonBar (0x7f0f009e) and its AlertDialog variant (0x7f0f009f) sit
     * above the Button_ variants, which hold the lower ids 0x7f0f0099 to 0x7f0f009d. The 'B' in
     * ButtonBar sorts before the '_' in Button_.
     */
    public static final int Base_Widget_AppCompat_ButtonBar = 0x7f0f009e;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0f009f;
    public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f0f0099;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f0f009a;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0f009b;
    public static final int Base_Widget_AppCompat_Button_Colored = 0x7f0f009c;
    public static final int Base_Widget_AppCompat_Button_Small = 0x7f0f009d;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f0f00a0;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f0f00a1;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0f00a2;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f0f00a3;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f0f00a4;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f0f00a5;
    public static final int Base_Widget_AppCompat_EditText = 0x7f0f00a6;
    public static final int Base_Widget_AppCompat_ImageButton = 0x7f0f00a7;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f0f00a8;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f0f00a9;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0f00aa;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f0f00ab;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0f00ac;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f0f00ad;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f0f00ae;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0f00af;
    public static final int Base_Widget_AppCompat_ListMenuView = 0x7f0f00b0;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f0f00b1;
    public static final int Base_Widget_AppCompat_ListView = 0x7f0f00b2;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f0f00b3;
    public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f0f00b4;
    public static final int Base_Widget_AppCompat_PopupMenu = 0x7f0f00b5;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f0f00b6;
    public static final int Base_Widget_AppCompat_PopupWindow = 0x7f0f00b7;
    public static final int Base_Widget_AppCompat_ProgressBar = 0x7f0f00b8;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f0f00b9;
    public static final int Base_Widget_AppCompat_RatingBar = 0x7f0f00ba;
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x7f0f00bb;
    public static final int Base_Widget_AppCompat_RatingBar_Small = 0x7f0f00bc;
    public static final int Base_Widget_AppCompat_SearchView = 0x7f0f00bd;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f0f00be;
    public static final int Base_Widget_AppCompat_SeekBar = 0x7f0f00bf;
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 0x7f0f00c0;
    public static final int Base_Widget_AppCompat_Spinner = 0x7f0f00c1;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f0f00c2;
    public static final int Base_Widget_AppCompat_TextView = 0x7f0f00c3;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f0f00c4;
    public static final int Base_Widget_AppCompat_Toolbar = 0x7f0f00c5;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0f00c6;
    public static final int Base_Widget_Design_TabLayout = 0x7f0f00c7;
    public static final int Base_Widget_MaterialComponents_Chip = 0x7f0f00c8;
    public static final int Base_Widget_MaterialComponents_TextInputEditText = 0x7f0f00c9;
    public static final int Base_Widget_MaterialComponents_TextInputLayout = 0x7f0f00ca;
    /**
     * The Base_ prefix ends here. The ids resume at 0x7f0f00cb, one past the last Base_ entry, and
     * rise in single steps through the dialog, check box, indicator, progress and rating styles up
     * to TabdividerIndicator at 0x7f0f0125.
     */
    public static final int BottomDialog = 0x7f0f00cb;
    public static final int BottomDialog2 = 0x7f0f00cc;
    public static final int ButtonBar = 0x7f0f00cd;
    public static final int ButtonBarButton = 0x7f0f00ce;
    /**
     * CardView, CardView_Dark and CardView_Light hold 0x7f0f00cf to 0x7f0f00d1. Here the bare name
     * comes first in both name order and id order, because it is a prefix of the other two.
     */
    public static final int CardView = 0x7f0f00cf;
    public static final int CardView_Dark = 0x7f0f00d0;
    public static final int CardView_Light = 0x7f0f00d1;
    public static final int CenterDialog = 0x7f0f00d2;
    public static final int CustomizeCheckBox = 0x7f0f00d3;
    public static final int Dialog = 0x7f0f00d4;
    public static final int Dialog2 = 0x7f0f00d5;
    public static final int DialogBottom = 0x7f0f00d6;
    /**
     * Dialog_Fullscreen_Except_Status_Bar and Dialog_input_window (0x7f0f00d7, 0x7f0f00d8) come
     * after DialogBottom because '_' (0x5F) is above 'B' (0x42). Their lowercase letters do not
     * change that, since the comparison is settled at the first differing character.
     */
    public static final int Dialog_Fullscreen_Except_Status_Bar = 0x7f0f00d7;
    public static final int Dialog_input_window = 0x7f0f00d8;
    public static final int DisablePreviewTheme = 0x7f0f00d9;
    public static final int DownloadProgress = 0x7f0f00da;
    public static final int DownloadProgressRoundCorner = 0x7f0f00db;
    public static final int DownloadProgressRoundCornerBigger = 0x7f0f00dc;
    public static final int EditTextStyle = 0x7f0f00dd;
    public static final int FindCustomTabPageIndicator = 0x7f0f00de;
    public static final int FullscreenActionBarStyle = 0x7f0f00df;
    public static final int FullscreenTheme = 0x7f0f00e0;
    /**
     * GameDetailIndicators and GameDetailIndicators2 (0x7f0f00e2, 0x7f0f00e3) are listed before
     * GameDetail_FocusCricleIndicator, although it holds the lower id 0x7f0f00e1, because 'I'
     * sorts before '_'.
     */
    public static final int GameDetailIndicators = 0x7f0f00e2;
    public static final int GameDetailIndicators2 = 0x7f0f00e3;
    public static final int GameDetail_FocusCricleIndicator = 0x7f0f00e1;
    public static final int InitStyle = 0x7f0f00e4;
    public static final int InitStyle2 = 0x7f0f00e5;
    public static final int LittleRatingStyle = 0x7f0f00e6;
    public static final int MyCheckBox = 0x7f0f00e7;
    public static final int MyGameCustomTabPageIndicator = 0x7f0f00e8;
    public static final int MyGameListStyledIndicatorsWithDivider = 0x7f0f00e9;
    public static final int MySectionCustomTabPageIndicator = 0x7f0f00ea;
    public static final int MySectionSelectionStyledIndicatorsWithDivider = 0x7f0f00eb;
    public static final int News_FocusArraowIndicator = 0x7f0f00ec;
    public static final int News_FocusCricleIndicator = 0x7f0f00ed;
    public static final int OfflineCheckBox = 0x7f0f00ee;
    public static final int OrderContainerCustomTabPageIndicator = 0x7f0f00ef;
    public static final int OrderGameListContainterStyledIndicatorsWithDivider = 0x7f0f00f0;
    public static final int PayCheckBox = 0x7f0f00f1;
    public static final int PayDialog = 0x7f0f00f2;
    public static final int PayWaitDialog = 0x7f0f00f3;
    /**
     * The Platform_ entries take 0x7f0f00f4 to 0x7f0f0101 in listing order. Their version tags V21
     * and V25 sort as text here too, just as in the Base_V group above.
     */
    public static final int Platform_AppCompat = 0x7f0f00f4;
    public static final int Platform_AppCompat_Light = 0x7f0f00f5;
    public static final int Platform_MaterialComponents = 0x7f0f00f6;
    public static final int Platform_MaterialComponents_Dialog = 0x7f0f00f7;
    public static final int Platform_MaterialComponents_Light = 0x7f0f00f8;
    public static final int Platform_MaterialComponents_Light_Dialog = 0x7f0f00f9;
    public static final int Platform_ThemeOverlay_AppCompat = 0x7f0f00fa;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f0f00fb;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f0f00fc;
    public static final int Platform_V21_AppCompat = 0x7f0f00fd;
    public static final int Platform_V21_AppCompat_Light = 0x7f0f00fe;
    public static final int Platform_V25_AppCompat = 0x7f0f00ff;
    public static final int Platform_V25_AppCompat_Light = 0x7f0f0100;
    public static final int Platform_Widget_AppCompat_Spinner = 0x7f0f0101;
    public static final int Play = 0x7f0f0102;
    public static final int ProgressBar_Mini = 0x7f0f0103;
    public static final int ProgressBar_Pending = 0x7f0f0104;
    public static final int RadioGroupPageIndicator = 0x7f0f0105;
    public static final int RankPageTabUnderlinePageIndicator = 0x7f0f0106;
    /**
     * The rating styles from RatingRangeRectangle to RatingStyle hold consecutive ids 0x7f0f0107
     * to 0x7f0f010e. A name with a digit suffix, such as RatingStar2, sorts before one continuing
     * with a letter, such as RatingStarBig, because digits are below uppercase letters.
     */
    public static final int RatingRangeRectangle = 0x7f0f0107;
    public static final int RatingRangeStar = 0x7f0f0108;
    public static final int RatingStar2 = 0x7f0f0109;
    public static final int RatingStar3 = 0x7f0f010a;
    public static final int RatingStarBig = 0x7f0f010b;
    public static final int RatingStarBigAdd = 0x7f0f010c;
    public static final int RatingStarBigNotTouch = 0x7f0f010d;
    public static final int RatingStyle = 0x7f0f010e;
    public static final int RewardBLUEWYCustomTabUnderlinePageIndicatorWithDivider = 0x7f0f010f;
    /**
     * The RtlOverlay_ and RtlUnderlay_ entries run from 0x7f0f0110 to 0x7f0f0120. Overlay comes
     * before Underlay in both name order and id order.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f0f0110;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f0f0111;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f0f0112;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f0f0113;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f0f0114;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 0x7f0f0115;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 0x7f0f0116;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f0f0117;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 0x7f0f0118;
    /**
     * RtlOverlay_Widget_AppCompat_SearchView_MagIcon carries 0x7f0f011e, yet it is listed before
     * the Search_DropDown group, 0x7f0f0119 to 0x7f0f011d. The names differ first at 'V' against
     * '_', and uppercase 'V' (0x56) is below '_'.
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f0f011e;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f0f0119;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f0f011a;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f0f011b;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f0f011c;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f0f011d;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7f0f011f;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7f0f0120;
    public static final int TabDotIndicator = 0x7f0f0121;
    public static final int TabRoundBgIndicator = 0x7f0f0122;
    public static final int TabUnderlinePageIndicator = 0x7f0f0123;
    public static final int TabUnderlinePageIndicatorRed = 0x7f0f0124;
    /**
     * TabdividerIndicator comes after TabUnderlinePageIndicatorRed because lowercase 'd' (0x64) is
     * above every uppercase letter. A lowercase letter in a name can therefore move it past names
     * that look alphabetically later.
     */
    public static final int TabdividerIndicator = 0x7f0f0125;
    /**
     * The TextAppearance_ entries fill 0x7f0f0126 to 0x7f0f017a in listing order, with no mismatch
     * between names and ids inside this run.
     */
    public static final int TextAppearance_AppCompat = 0x7f0f0126;
    public static final int TextAppearance_AppCompat_Body1 = 0x7f0f0127;
    public static final int TextAppearance_AppCompat_Body2 = 0x7f0f0128;
    public static final int TextAppearance_AppCompat_Button = 0x7f0f0129;
    public static final int TextAppearance_AppCompat_Caption = 0x7f0f012a;
    public static final int TextAppearance_AppCompat_Display1 = 0x7f0f012b;
    public static final int TextAppearance_AppCompat_Display2 = 0x7f0f012c;
    public static final int TextAppearance_AppCompat_Display3 = 0x7f0f012d;
    public static final int TextAppearance_AppCompat_Display4 = 0x7f0f012e;
    public static final int TextAppearance_AppCompat_Headline = 0x7f0f012f;
    public static final int TextAppearance_AppCompat_Inverse = 0x7f0f0130;
    public static final int TextAppearance_AppCompat_Large = 0x7f0f0131;
    public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f0f0132;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0f0133;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0f0134;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0f0135;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0f0136;
    public static final int TextAppearance_AppCompat_Medium = 0x7f0f0137;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f0f0138;
    public static final int TextAppearance_AppCompat_Menu = 0x7f0f0139;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0f013a;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0f013b;
    public static final int TextAppearance_AppCompat_Small = 0x7f0f013c;
    public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f0f013d;
    public static final int TextAppearance_AppCompat_Subhead = 0x7f0f013e;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f0f013f;
    public static final int TextAppearance_AppCompat_Title = 0x7f0f0140;
    public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f0f0141;
    public static final int TextAppearance_AppCompat_Tooltip = 0x7f0f0142;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0f0143;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0f0144;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0f0145;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0f0146;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0f0147;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0f0148;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0f0149;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0f014a;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0f014b;
    public static final int TextAppearance_AppCompat_Widget_Button = 0x7f0f014c;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f0f014d;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 0x7f0f014e;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0f014f;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0f0150;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f0f0151;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0f0152;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0f0153;
    public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f0f0154;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0f0155;
    /**
     * The Compat_Notification entries take 0x7f0f0156 to 0x7f0f015f. Each _Media variant directly
     * follows its plain counterpart, for example Info at 0x7f0f0157 and Info_Media at 0x7f0f0158.
     */
    public static final int TextAppearance_Compat_Notification = 0x7f0f0156;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0157;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f0158;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0159;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f015a;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f0f015b;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0f015c;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f015d;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0f015e;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f015f;
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f0f0160;
    public static final int TextAppearance_Design_Counter = 0x7f0f0161;
    public static final int TextAppearance_Design_Counter_Overflow = 0x7f0f0162;
    public static final int TextAppearance_Design_Error = 0x7f0f0163;
    public static final int TextAppearance_Design_HelperText = 0x7f0f0164;
    public static final int TextAppearance_Design_Hint = 0x7f0f0165;
    public static final int TextAppearance_Design_Snackbar_Message = 0x7f0f0166;
    public static final int TextAppearance_Design_Tab = 0x7f0f0167;
    public static final int TextAppearance_MaterialComponents_Body1 = 0x7f0f0168;
    public static final int TextAppearance_MaterialComponents_Body2 = 0x7f0f0169;
    public static final int TextAppearance_MaterialComponents_Button = 0x7f0f016a;
    public static final int TextAppearance_MaterialComponents_Caption = 0x7f0f016b;
    public static final int TextAppearance_MaterialComponents_Chip = 0x7f0f016c;
    public static final int TextAppearance_MaterialComponents_Headline1 = 0x7f0f016d;
    public static final int TextAppearance_MaterialComponents_Headline2 = 0x7f0f016e;
    public static final int TextAppearance_MaterialComponents_Headline3 = 0x7f0f016f;
    public static final int TextAppearance_MaterialComponents_Headline4 = 0x7f0f0170;
    public static final int TextAppearance_MaterialComponents_Headline5 = 0x7f0f0171;
    public static final int TextAppearance_MaterialComponents_Headline6 = 0x7f0f0172;
    public static final int TextAppearance_MaterialComponents_Overline = 0x7f0f0173;
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 0x7f0f0174;
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 0x7f0f0175;
    public static final int TextAppearance_MaterialComponents_Tab = 0x7f0f0176;
    public static final int TextAppearance_TabPageIndicator = 0x7f0f0177;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0f0178;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0f0179;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0f017a;
    /**
     * ThemeOverlay_ entries are listed before Theme_ for the same 'O'-before-'_' reason as in the
     * Base_ block. Their ids, 0x7f0f01b1 to 0x7f0f01c5, all come after the Theme_ run, which takes
     * 0x7f0f017b to 0x7f0f01b0.
     */
    public static final int ThemeOverlay_AppCompat = 0x7f0f01b1;
    public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f0f01b2;
    public static final int ThemeOverlay_AppCompat_Dark = 0x7f0f01b3;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0f01b4;
    public static final int ThemeOverlay_AppCompat_DayNight = 0x7f0f01b5;
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 0x7f0f01b6;
    public static final int ThemeOverlay_AppCompat_Dialog = 0x7f0f01b7;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 0x7f0f01b8;
    public static final int ThemeOverlay_AppCompat_Light = 0x7f0f01b9;
    public static final int ThemeOverlay_MaterialComponents = 0x7f0f01ba;
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 0x7f0f01bb;
    public static final int ThemeOverlay_MaterialComponents_Dark = 0x7f0f01bc;
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 0x7f0f01bd;
    public static final int ThemeOverlay_MaterialComponents_Dialog = 0x7f0f01be;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f0f01bf;
    public static final int ThemeOverlay_MaterialComponents_Light = 0x7f0f01c0;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 0x7f0f01c1;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 0x7f0f01c2;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 0x7f0f01c3;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 0x7f0f01c4;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 0x7f0f01c5;
    /**
     * The Theme_ run starts at 0x7f0f017b, straight after the last TextAppearance_ id 0x7f0f017a,
     * and ends with Theme_PageIndicatorsetting at 0x7f0f01b0.
     */
    public static final int Theme_AppCompat = 0x7f0f017b;
    public static final int Theme_AppCompat_CompactMenu = 0x7f0f017c;
    public static final int Theme_AppCompat_DayNight = 0x7f0f017d;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 0x7f0f017e;
    public static final int Theme_AppCompat_DayNight_Dialog = 0x7f0f017f;
    /**
     * Theme_AppCompat_DayNight_DialogWhenLarge is 0x7f0f0182 and is listed above Dialog_Alert
     * (0x7f0f0180) and Dialog_MinWidth (0x7f0f0181). The same listing-versus-id gap recurs in the
     * plain, Light and MaterialComponents Dialog families below.
     */
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 0x7f0f0182;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 0x7f0f0180;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 0x7f0f0181;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 0x7f0f0183;
    public static final int Theme_AppCompat_Dialog = 0x7f0f0184;
    public static final int Theme_AppCompat_DialogWhenLarge = 0x7f0f0187;
    public static final int Theme_AppCompat_Dialog_Alert = 0x7f0f0185;
    public static final int Theme_AppCompat_Dialog_MinWidth = 0x7f0f0186;
    public static final int Theme_AppCompat_Empty = 0x7f0f0188;
    public static final int Theme_AppCompat_Light = 0x7f0f0189;
    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0f018a;
    public static final int Theme_AppCompat_Light_Dialog = 0x7f0f018b;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0f018e;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7f0f018c;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f0f018d;
    public static final int Theme_AppCompat_Light_NoActionBar = 0x7f0f018f;
    public static final int Theme_AppCompat_NoActionBar = 0x7f0f0190;
    public static final int Theme_Design = 0x7f0f0191;
    public static final int Theme_Design_BottomSheetDialog = 0x7f0f0192;
    public static final int Theme_Design_Light = 0x7f0f0193;
    public static final int Theme_Design_Light_BottomSheetDialog = 0x7f0f0194;
    public static final int Theme_Design_Light_NoActionBar = 0x7f0f0195;
    public static final int Theme_Design_NoActionBar = 0x7f0f0196;
    public static final int Theme_Dialog_TTDownload = 0x7f0f0197;
    public static final int Theme_Dialog_TTDownloadOld = 0x7f0f0198;
    public static final int Theme_Light_Dialog = 0x7f0f0199;
    public static final int Theme_MaterialComponents = 0x7f0f019a;
    public static final int Theme_MaterialComponents_BottomSheetDialog = 0x7f0f019b;
    public static final int Theme_MaterialComponents_Bridge = 0x7f0f019c;
    public static final int Theme_MaterialComponents_CompactMenu = 0x7f0f019d;
    public static final int Theme_MaterialComponents_Dialog = 0x7f0f019e;
    public static final int Theme_MaterialComponents_DialogWhenLarge = 0x7f0f01a1;
    public static final int Theme_MaterialComponents_Dialog_Alert = 0x7f0f019f;
    public static final int Theme_MaterialComponents_Dialog_MinWidth = 0x7f0f01a0;
    public static final int Theme_MaterialComponents_Light = 0x7f0f01a2;
    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 0x7f0f01a3;
    public static final int Theme_MaterialComponents_Light_Bridge = 0x7f0f01a4;
    public static final int Theme_MaterialComponents_Light_DarkActionBar = 0x7f0f01a5;
    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f0f01a6;
    public static final int Theme_MaterialComponents_Light_Dialog = 0x7f0f01a7;
    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 0x7f0f01aa;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 0x7f0f01a8;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 0x7f0f01a9;
    public static final int Theme_MaterialComponents_Light_NoActionBar = 0x7f0f01ab;
    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 0x7f0f01ac;
    public static final int Theme_MaterialComponents_NoActionBar = 0x7f0f01ad;
    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 0x7f0f01ae;
    public static final int Theme_PageIndicatorDefaults = 0x7f0f01af;
    public static final int Theme_PageIndicatorsetting = 0x7f0f01b0;
    /**
     * TranslucentNoTitle takes 0x7f0f01c6, one past the last ThemeOverlay_ id. The listing returns
     * to name-ordered ids from here.
     */
    public static final int TranslucentNoTitle = 0x7f0f01c6;
    public static final int TranslucentWindowAni = 0x7f0f01c7;
    public static final int Transparent = 0x7f0f01c8;
    public static final int UpdataProgress = 0x7f0f01c9;
    public static final int WYCustomTabPageIndicator = 0x7f0f01ca;
    public static final int WYCustomTabPageIndicatorTemp = 0x7f0f01cb;
    public static final int WYCustomTabPageIndicatorWithDivider = 0x7f0f01cc;
    public static final int WYStyledIndicators = 0x7f0f01cd;
    public static final int WYStyledIndicatorsWithDivider = 0x7f0f01ce;
    /**
     * The bare Widget style holds 0x7f0f01cf. The Widget_ entries after it start at 0x7f0f01d0,
     * because a name that is a prefix of another sorts first.
     */
    public static final int Widget = 0x7f0f01cf;
    public static final int Widget_AppCompat_ActionBar = 0x7f0f01d0;
    public static final int Widget_AppCompat_ActionBar_Solid = 0x7f0f01d1;
    public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f0f01d2;
    public static final int Widget_AppCompat_ActionBar_TabText = 0x7f0f01d3;
    public static final int Widget_AppCompat_ActionBar_TabView = 0x7f0f01d4;
    public static final int Widget_AppCompat_ActionButton = 0x7f0f01d5;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f0f01d6;
    public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f0f01d7;
    public static final int Widget_AppCompat_ActionMode = 0x7f0f01d8;
    public static final int Widget_AppCompat_ActivityChooserView = 0x7f0f01d9;
    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f0f01da;
    public static final int Widget_AppCompat_Button = 0x7f0f01db;
    /**
     * Widget_AppCompat_ButtonBar (0x7f0f01e1) and its AlertDialog variant (0x7f0f01e2) are listed
     * before the Button_ variants at 0x7f0f01dc to 0x7f0f01e0. This repeats the ButtonBar case in
     * the Base_ block.
     */
    public static final int Widget_AppCompat_ButtonBar = 0x7f0f01e1;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0f01e2;
    public static final int Widget_AppCompat_Button_Borderless = 0x7f0f01dc;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f0f01dd;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0f01de;
    public static final int Widget_AppCompat_Button_Colored = 0x7f0f01df;
    public static final int Widget_AppCompat_Button_Small = 0x7f0f01e0;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f0f01e3;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f0f01e4;
    public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f0f01e5;
    public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f0f01e6;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f0f01e7;
    public static final int Widget_AppCompat_EditText = 0x7f0f01e8;
    public static final int Widget_AppCompat_ImageButton = 0x7f0f01e9;
    public static final int Widget_AppCompat_Light_ActionBar = 0x7f0f01ea;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f0f01eb;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f0f01ec;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0f01ed;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f0f01ee;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f0f01ef;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0f01f0;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f0f01f1;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f0f01f2;
    public static final int Widget_AppCompat_Light_ActionButton = 0x7f0f01f3;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f0f01f4;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f0f01f5;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f0f01f6;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f0f01f7;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0f01f8;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f0f01f9;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f0f01fa;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f0f01fb;
    public static final int Widget_AppCompat_Light_PopupMenu = 0x7f0f01fc;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0f01fd;
    public static final int Widget_AppCompat_Light_SearchView = 0x7f0f01fe;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f0f01ff;
    public static final int Widget_AppCompat_ListMenuView = 0x7f0f0200;
    public static final int Widget_AppCompat_ListPopupWindow = 0x7f0f0201;
    public static final int Widget_AppCompat_ListView = 0x7f0f0202;
    public static final int Widget_AppCompat_ListView_DropDown = 0x7f0f0203;
    public static final int Widget_AppCompat_ListView_Menu = 0x7f0f0204;
    public static final int Widget_AppCompat_PopupMenu = 0x7f0f0205;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f0f0206;
    public static final int Widget_AppCompat_PopupWindow = 0x7f0f0207;
    public static final int Widget_AppCompat_ProgressBar = 0x7f0f0208;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f0f0209;
    public static final int Widget_AppCompat_RatingBar = 0x7f0f020a;
    public static final int Widget_AppCompat_RatingBar_Indicator = 0x7f0f020b;
    public static final int Widget_AppCompat_RatingBar_Small = 0x7f0f020c;
    public static final int Widget_AppCompat_SearchView = 0x7f0f020d;
    public static final int Widget_AppCompat_SearchView_ActionBar = 0x7f0f020e;
    public static final int Widget_AppCompat_SeekBar = 0x7f0f020f;
    public static final int Widget_AppCompat_SeekBar_Discrete = 0x7f0f0210;
    public static final int Widget_AppCompat_Spinner = 0x7f0f0211;
    public static final int Widget_AppCompat_Spinner_DropDown = 0x7f0f0212;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0f0213;
    public static final int Widget_AppCompat_Spinner_Underlined = 0x7f0f0214;
    public static final int Widget_AppCompat_TextView = 0x7f0f0215;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f0f0216;
    public static final int Widget_AppCompat_Toolbar = 0x7f0f0217;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0f0218;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0219;
    public static final int Widget_Compat_NotificationActionText = 0x7f0f021a;
    public static final int Widget_Design_AppBarLayout = 0x7f0f021b;
    public static final int Widget_Design_BottomNavigationView = 0x7f0f021c;
    public static final int Widget_Design_BottomSheet_Modal = 0x7f0f021d;
    public static final int Widget_Design_CollapsingToolbar = 0x7f0f021e;
    public static final int Widget_Design_FloatingActionButton = 0x7f0f021f;
    public static final int Widget_Design_NavigationView = 0x7f0f0220;
    public static final int Widget_Design_ScrimInsetsFrameLayout = 0x7f0f0221;
    public static final int Widget_Design_Snackbar = 0x7f0f0222;
    public static final int Widget_Design_TabLayout = 0x7f0f0223;
    public static final int Widget_Design_TextInputLayout = 0x7f0f0224;
    /**
     * Widget_GifView holds 0x7f0f024d, higher than every other Widget_ id in this class, yet by
     * name it sits between ids 0x7f0f0224 and 0x7f0f0225. The Widget_ ids around it continue in
     * single steps without it.
     */
    public static final int Widget_GifView = 0x7f0f024d;
    public static final int Widget_IconPageIndicator = 0x7f0f0225;
    public static final int Widget_MaterialComponents_BottomAppBar = 0x7f0f0226;
    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 0x7f0f0227;
    public static final int Widget_MaterialComponents_BottomNavigationView = 0x7f0f0228;
    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 0x7f0f0229;
    public static final int Widget_MaterialComponents_BottomSheet_Modal = 0x7f0f022a;
    public static final int Widget_MaterialComponents_Button = 0x7f0f022b;
    public static final int Widget_MaterialComponents_Button_Icon = 0x7f0f022c;
    public static final int Widget_MaterialComponents_Button_OutlinedButton = 0x7f0f022d;
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 0x7f0f022e;
    public static final int Widget_MaterialComponents_Button_TextButton = 0x7f0f022f;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 0x7f0f0230;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 0x7f0f0231;
    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 0x7f0f0232;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 0x7f0f0233;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 0x7f0f0234;
    public static final int Widget_MaterialComponents_CardView = 0x7f0f0235;
    /**
     * Widget_MaterialComponents_ChipGroup (0x7f0f023a) is listed before the Chip_ variants,
     * 0x7f0f0236 to 0x7f0f0239, because 'G' sorts before '_'.
     */
    public static final int Widget_MaterialComponents_ChipGroup = 0x7f0f023a;
    public static final int Widget_MaterialComponents_Chip_Action = 0x7f0f0236;
    public static final int Widget_MaterialComponents_Chip_Choice = 0x7f0f0237;
    public static final int Widget_MaterialComponents_Chip_Entry = 0x7f0f0238;
    public static final int Widget_MaterialComponents_Chip_Filter = 0x7f0f0239;
    public static final int Widget_MaterialComponents_FloatingActionButton = 0x7f0f023b;
    public static final int Widget_MaterialComponents_NavigationView = 0x7f0f023c;
    public static final int Widget_MaterialComponents_Snackbar = 0x7f0f023d;
    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 0x7f0f023e;
    public static final int Widget_MaterialComponents_TabLayout = 0x7f0f023f;
    public static final int Widget_MaterialComponents_TabLayout_Colored = 0x7f0f0240;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 0x7f0f0241;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 0x7f0f0242;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 0x7f0f0243;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 0x7f0f0244;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 0x7f0f0245;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 0x7f0f0246;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 0x7f0f0247;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 0x7f0f0248;
    public static final int Widget_MaterialComponents_Toolbar = 0x7f0f0249;
    public static final int Widget_Support_CoordinatorLayout = 0x7f0f024a;
    public static final int Widget_TabPageIndicator = 0x7f0f024b;
    public static final int Widget_TabUnderlinePageIndicator = 0x7f0f024c;
    /**
     * Names that start with a lowercase letter come last, because every lowercase letter sorts
     * above every uppercase one and above '_'. Their ids continue from 0x7f0f024e up to
     * 0x7f0f026f, the highest value in the class.
     */
    public static final int actionActivity = 0x7f0f024e;
    public static final int ali_feedback_common_title_left_btn_shadow = 0x7f0f024f;
    public static final int ali_feedback_common_title_style = 0x7f0f0250;
    public static final int ali_feedback_common_title_text_shadow = 0x7f0f0251;
    public static final int ali_feedback_commont_title_right_btn_shadow = 0x7f0f0252;
    public static final int ali_feedback_contentoverlay = 0x7f0f0253;
    public static final int appdownloader_style_detail_download_progress_bar = 0x7f0f0254;
    public static final int appdownloader_style_notification_text = 0x7f0f0255;
    public static final int appdownloader_style_notification_title = 0x7f0f0256;
    public static final int appdownloader_style_progress_bar = 0x7f0f0257;
    public static final int authsdk_activity_dialog = 0x7f0f0258;
    public static final int authsdk_app_theme = 0x7f0f0259;
    public static final int authsdk_dialog = 0x7f0f025a;
    public static final int authsdk_loading_dialog = 0x7f0f025b;
    public static final int permission_PermissionActivity = 0x7f0f025c;
    public static final int popwin_anim_style = 0x7f0f025d;
    public static final int rankPageIndicatorStyle = 0x7f0f025e;
    public static final int tabDividerIndicatorStyle = 0x7f0f025f;
    public static final int tabDotIndicatorStyle = 0x7f0f0260;
    public static final int tabRoundBgIndicatorStyle = 0x7f0f0261;
    public static final int tabUnderlinePageIndicatorStyle = 0x7f0f0262;
    public static final int tabUnderlinePageIndicatorStyleRed = 0x7f0f0263;
    public static final int translucentTheme = 0x7f0f0264;
    public static final int tt_Widget_ProgressBar_Horizontal = 0x7f0f0265;
    public static final int tt_back_view = 0x7f0f0266;
    public static final int tt_custom_dialog = 0x7f0f0267;
    public static final int tt_dislikeDialog = 0x7f0f0268;
    public static final int tt_dislikeDialogAnimation = 0x7f0f0269;
    public static final int tt_dislikeDialog_new = 0x7f0f026a;
    public static final int tt_ss_popup_toast_anim = 0x7f0f026b;
    public static final int tt_wg_insert_dialog = 0x7f0f026c;
    public static final int tt_widget_gifView = 0x7f0f026d;
    public static final int waitDialog = 0x7f0f026e;
    public static final int windowattacher_CenterDialogAttacher = 0x7f0f026f;
    /**
     * Private and empty, so no instance can be made. Together with final on the class, this leaves
     * reading the static fields as the only use of the type.
     */
    private R$style() {}
}
