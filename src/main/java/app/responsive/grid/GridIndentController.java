/*
 * Contract a grid container exposes: enabled state and refresh, indent offset, custom default
 * indent and fold page margin, indent type and listener, split-screen, grid-indent and card-style
 * switches, and access to its responsive state and state manager.
 */
package app.responsive.grid;

import com.torviria.widget.responsive.ResponsiveState;

public interface GridIndentController {

    boolean isEnabled();

    /**
     * 刷新组件
     */
    void refresh();

    /**
     * 设置缩进偏移
     */
    void setOffset(int offset);

    int getOffset();

    void setCustomDefaultIndent(int offset);

    int getCustomDefaultIndent();

    void setFoldPageMargin(int offset);

    int getFoldPageMargin();

    ResponsiveState getResponsiveState();

    ResponsiveStateManager getBaseStateManager();

    int getGridIndent();

    int getIndentType();

    void setIndentType(int indentType);

    void setGridIndentListener(GridIndentListener listener);

    void setLeftSplitScreen(boolean isLeftSplitScreen);

    // 分屏状态设置
    void setSplitScreen(boolean isSplitScreen);

    void setGridIndent(boolean gridIndent); // 手动设置是否进行栅格缩进

    void setCardStyle( boolean isCardStyle);
}
