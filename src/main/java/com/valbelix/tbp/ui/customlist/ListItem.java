/*
 * Describes one list row: text lines, bitmaps, an icon resource id, state flags and click
 * listeners. Values are collected on the nested Builder and copied into the item by build. After
 * that, only the icon, the second line and the selected flag can change through setters. Fields
 * never set on the builder keep its defaults: visible and enabled are true, other flags false,
 * numbers 0 and objects null.
 */
package com.valbelix.tbp.ui.customlist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Container class for list items
 */
public class ListItem {
    private String title;
    private int iconId;
    private Bitmap icon;
    private Bitmap thumbnail;
    private Bitmap image;
    private Bitmap badge;
    private String firstLine;
    private String secondLine;
    private String thirdLine;
    private String fifthLine;
    private String fourthLine;
    private String sixthLine;
    private boolean visible;
    private int badgeCount;
    private String description;
    private String label;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener secondaryClickListener;
    private boolean selected;
    private boolean checked;
    private boolean expandable;
    private boolean enabled;
    private boolean actionable;

    /**
     * Copies each builder field by reference, so later builder calls do not alter this item, but
     * items built from one builder share the same Bitmap and listener objects. The constructor is
     * package-private, so code in other packages creates items through Builder.build.
     */
    ListItem(Builder builder) {
        this.title = builder.title;
        this.iconId = builder.iconId;
        this.icon = builder.icon;
        this.image = builder.image;
        this.badge = builder.badge;
        this.firstLine = builder.firstLine;
        this.secondLine = builder.secondLine;
        this.thirdLine = builder.thirdLine;
        this.fourthLine = builder.fourthLine;
        this.fifthLine = builder.fifthLine;
        this.sixthLine = builder.sixthLine;
        this.visible = builder.visible;
        this.badgeCount = builder.badgeCount;
        this.description = builder.description;
        this.label = builder.label;
        this.clickListener = builder.clickListener;
        this.longClickListener = builder.longClickListener;
        this.secondaryClickListener = builder.secondaryClickListener;
        this.selected = builder.selected;
        this.checked = builder.checked;
        this.expandable = builder.expandable;
        this.actionable = builder.actionable;
        this.thumbnail = builder.thumbnail;
        this.enabled = builder.enabled;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns 0 when withIconId was never called, since the int field keeps its default.
     */
    public int getIconId() {
        return iconId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Replaces the icon after construction; thumbnail and image have no setter and stay as built.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public Bitmap getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * True unless the builder was given withEnabled(false).
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    /**
     * One of three setters, so the second line can be rewritten on an existing item while the
     * other text lines stay fixed.
     */
    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    public String getThirdLine() {
        return thirdLine;
    }

    public String getFourthLine() {
        return this.fourthLine;
    }

    public String getFifthLine() {
        return this.fifthLine;
    }

    public String getSixthLine() {
        return this.sixthLine;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Stored as given with no range check, so negative values are kept; 0 when never set.
     */
    public int getBadgeCount() {
        return badgeCount;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null unless withClickListener was called; the same holds for the long-click and secondary
     * listeners below.
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public View.OnClickListener getSecondaryClickListener() {
        return secondaryClickListener;
    }

    /**
     * Lets selection change after build, whereas checked, expandable and actionable are fixed once
     * the item is built.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isActionable() {
        return actionable;
    }

    /**
     * Each with method assigns one field and returns this same builder, so calls chain. A repeated
     * call for one field keeps the last value, e.g. withTitle("a").withTitle("b") yields title
     * "b".
     */
    public static class Builder {
        /**
         * These two flags start true, unlike every other flag here, which starts false.
         */
        boolean visible = true;
        boolean enabled = true;
        String title;
        int iconId;
        Bitmap icon;
        Bitmap thumbnail;
        Bitmap image;
        Bitmap badge;
        String firstLine;
        String secondLine;
        String thirdLine;
        String fourthLine;
        String fifthLine;
        String sixthLine;
        String description;
        int badgeCount;
        String label;
        boolean selected;
        boolean checked;
        boolean expandable;
        boolean actionable;
        View.OnClickListener clickListener;
        View.OnClickListener secondaryClickListener;
        View.OnLongClickListener longClickListener;

        /**
         * Creates a builder holding the defaults declared on its fields; no call is required
         * before build.
         */
        public Builder() {
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A drawable resource id, not checked. getIconId returns whatever is passed here.
         */
        public Builder withIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder withIcon(Bitmap value) {
            this.icon = value;
            return this;
        }

        public Builder withThumbnail(Bitmap value) {
            this.thumbnail = value;
            return this;
        }

        public Builder withImage(Bitmap value) {
            this.image = value;
            return this;
        }

        public Builder withFirstLine(String value) {
            this.firstLine = value;
            return this;
        }

        public Builder withSecondLine(String value) {
            this.secondLine = value;
            return this;
        }

        public Builder withThirdLine(String value) {
            this.thirdLine = value;
            return this;
        }

        public Builder withFourthLine(String value) {
            this.fourthLine = value;
            return this;
        }

        public Builder withFifthLine(String value) {
            this.fifthLine = value;
            return this;
        }

        public Builder withSixthLine(String value) {
            this.sixthLine = value;
            return this;
        }

        public Builder withBadgeCount(int value) {
            this.badgeCount = value;
            return this;
        }

        /**
         * Passing false overrides the true default; the value is read back through isVisible.
         */
        public Builder withVisible(boolean value) {
            this.visible = value;
            return this;
        }

        public Builder withDescription(String value) {
            this.description = value;
            return this;
        }

        public Builder withSelected(boolean value) {
            this.selected = value;
            return this;
        }

        public Builder withChecked(boolean value) {
            this.checked = value;
            return this;
        }

        public Builder withExpandable(boolean value) {
            this.expandable = value;
            return this;
        }

        public Builder withEnabled(boolean value) {
            this.enabled = value;
            return this;
        }

        public Builder withActionable(boolean value) {
            this.actionable = value;
            return this;
        }

        public Builder withLabel(String value) {
            this.label = value;
            return this;
        }

        public Builder withClickListener(View.OnClickListener value) {
            this.clickListener = value;
            return this;
        }

        public Builder withLongClickListener(View.OnLongClickListener value) {
            this.longClickListener = value;
            return this;
        }

        public Builder withSecondaryClickListener(View.OnClickListener value) {
            this.secondaryClickListener = value;
            return this;
        }

        /**
         * Each call makes a new item from the current builder state, so one builder can be changed
         * and built again for further items.
         */
        public ListItem build() {
            return new ListItem(this);
        }
    }
}
