package com.bellato.Settings.DataModels;

import com.bellato.Models.WxIcon;
import java.util.List;

/**
 * One row of the weather icon legend: a header, or an icon name with its description (wxIcons
 * holds the icons of an example row, else null).
 */
public class WxIconsData {
    private boolean header;
    /**
     * Used when header is true.
     */
    private String headerText;
    private String iconName;
    private String iconDescription;
    /**
     * Null for rows that show no example icons.
     */
    private List<WxIcon> wxIcons;

    /**
     * Fields unused by a row's kind may be null.
     */
    public WxIconsData(boolean header, String headerText, String iconName, String iconDescription, List<WxIcon> wxIcons) {
        this.header = header;
        this.headerText = headerText;
        this.iconName = iconName;
        this.iconDescription = iconDescription;
        this.wxIcons = wxIcons;
    }

    public boolean isHeader() {
        return header;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconDescription() {
        return iconDescription;
    }

    public List<WxIcon> getWxIcons() {
        return wxIcons;
    }
}
