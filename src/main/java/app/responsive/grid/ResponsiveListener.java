package app.responsive.grid;

import android.app.Activity;
import android.content.res.Configuration;

import com.torviria.widget.responsive.ResponsiveState;

/**
 * 响应式监听接口.
 * 实现此接口的组件可订阅来自响应框架的状态变化或配置更新。
 */
public interface ResponsiveListener {

    /**
     * 绑定监听时回调当前响应式状态
     *
     * @param state 新状态
     */
    void onStateChanged(ResponsiveState state);

    /**
     * 配置发生变化时回调
     *
     * @param config 新配置
     * @param state 当前响应式状态
     */
    void onConfigurationStateChanged(Configuration config, ResponsiveState state);

    /**
     * 用于获取响应式主体
     *
     * @return 响应式主体 Activity
     */
    Activity getResponsiveSubject();
}
