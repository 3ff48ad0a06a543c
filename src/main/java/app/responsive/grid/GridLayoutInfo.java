/*
 * Holds one grid row's layout parameters and derives per-column item widths from a screen width.
 * Margins and spacing are stored in dp and converted through GridDensityHelper.dpToPx, so
 * screenWidth and both item widths are in pixels. calculateGridItemWidth takes a new screen width
 * and updates itemWidth and cardItemWidth together, so both always describe the same width.
 */
package app.responsive.grid;

import app.compat.CompatUtils;

/**
 * 栅格布局信息类，包含栅格（单行）的横向栅格系统所需的布局参数
 * <p>{@link #layout} 栅格布局类型</p>
 * <p>{@link #width} 宽度</p>
 * <p>{@link #columns} 栅格列数</p>
 * <p>{@link #space} 相邻栅格间的间距</p>
 * <p>{@link #margins} 栅格单行横向左右间距</p>
 * <p>{@link #cardMargins} 卡片模式下的横向左右间距</p>
 * <p>{@link #itemWidth} 栅格单行横向最大宽度减去左右间距后，根据栅格数划分的每个元素新的宽度</p>
 * <p>{@link #cardItemWidth} 卡片容器模式下{@link #itemWidth}的对应值</p>
 * <p>{@link #card} 是否开启卡片模式</p>
 */
public final class GridLayoutInfo {
    public int layout;
    public int width;
    public int columns;
    public int screenWidth; // 屏幕宽度
    public int space;
    public int margins;
    public int cardMargins;
    public int itemWidth;
    public int cardItemWidth;
    public boolean card;

    public GridLayoutInfo(int screenWidth, int layout, int width, int columns, int margins, int cardMargins) {
        this.screenWidth = screenWidth;
        this.layout = layout;
        this.width = width;
        this.columns = columns;
        // Column spacing is fixed at 8 dp and cannot be set through the constructor.
        this.space = 8;
        this.margins = margins;
        this.cardMargins = cardMargins;
        calculateGridItemWidth(screenWidth);
        // Later calculateGridItemWidth calls recompute cardItemWidth as well.
        this.cardItemWidth = calculateGridCardItemWidth();
        CompatUtils.logResponsiveWithCaller("calculateGridCardItemWidth " + toString());
    }


    /**
     * Example at scale 3.0: a 1080 px screen with 16 dp cardMargins leaves 1080 - 96 = 984; with 4
     * columns and 8 dp (24 px) space the result is (984 - 72) / 4 = 228. Integer division drops
     * any remainder, and zero columns throws ArithmeticException.
     */
    private int calculateGridCardItemWidth() {
        int screenWidthWithoutMargins = screenWidth - (2 * GridDensityHelper.dpToPx(cardMargins)); // 去掉左右边距后的屏幕宽度
        int spacePixels = GridDensityHelper.dpToPx(space); // 列间距转换为像素
        return (screenWidthWithoutMargins - (columns - 1) * spacePixels) / columns;
    }


    /**
     * Stores the width first because calculateGridCardItemWidth reads the field, not a parameter,
     * and must see the same value.
     */
    public final int calculateGridItemWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        int screenWidthWithoutMargins = this.screenWidth - (2 * GridDensityHelper.dpToPx(margins)); // 去掉左右边距后的屏幕宽度
        int spacePixels = GridDensityHelper.dpToPx(space); // 列间距转换为像素
        // Example at scale 3.0: 1080 px with 24 dp margins leaves 1080 - 144 = 936; minus three 24
        // px gaps gives 864, and 864 / 4 = 216 for 4 columns.
        int itemWidth = (screenWidthWithoutMargins - (columns - 1) * spacePixels) / columns;
        this.itemWidth = itemWidth; // 缓存结果
        this.cardItemWidth = calculateGridCardItemWidth();
        CompatUtils.logResponsiveWithCaller("calculateGridItemWidth " + toString());
        return itemWidth;
    }

    /**
     * Columns are printed under the label sum, and screenWidth is not included.
     */
    @Override
    public final String toString() {
        return new StringBuffer("GridLayout{")
                .append("layout=").append(layout).append(", ")
                .append("width=").append(width).append(", ")
                .append("sum=").append(columns).append(", ")
                .append("space=").append(space).append(", ")
                .append("margins=").append(margins).append(", ")
                .append("cardMargins=").append(cardMargins).append(", ")
                .append("itemWidth=").append(itemWidth).append(", ")
                .append("cardItemWidth=").append(cardItemWidth).append(", ")
                .append("card=").append(card)
                .append('}')
                .toString();
    }
}
