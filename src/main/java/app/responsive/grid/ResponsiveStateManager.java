/*
 * Tracks the responsive state of the listener's activity. bindListener computes a state, copies it
 * into currentState and reports it. Each onConfigurationChanged then moves the previous lastState
 * into currentState, recomputes lastState and passes it on. A listener must be bound first, since
 * without one the recomputed state is null and nobody is notified.
 */
package app.responsive.grid;

import android.content.res.Configuration;

import com.torviria.widget.responsive.ResponsiveState;

/**
 * 管理 Activity 的响应式状态监听及状态更新逻辑类
 * <p>通过 {@link ResponsiveCalculate#createState(android.app.Activity)} 计算状态，
 * 并通过 {@link #listener} 通知给绑定的监听者</p>
 */
public final class ResponsiveStateManager {
    /**
     * Never replaced; only its fields a through e are overwritten in place.
     */
    public final ResponsiveState currentState; // 当前响应状态
    public ResponsiveListener listener; // 绑定的响应监听器
    public ResponsiveState lastState;

    public ResponsiveStateManager() {
        currentState = new ResponsiveState();
    }

    /**
     * 当配置发生变化时触发
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        ResponsiveState displayState = lastState; // 上一次计算出的状态

        // 把上一次的状态拷贝到 currentState
        if (displayState != null) {
            currentState.a = displayState.a;
            currentState.b = displayState.b;
            currentState.c = displayState.c;
            currentState.d = displayState.d;
            currentState.e = displayState.e;
        }
        // With no listener the new state is null, which clears lastState so the next change copies
        // nothing into currentState.
        lastState = ResponsiveCalculate.createState(listener != null ? listener.getResponsiveSubject() : null);
        // The listener is notified on every configuration change, whether or not the compared
        // fields differ, and receives null if its subject is null.
        if (listener != null) {
            if (lastState != null && lastState.a == currentState.a && lastState.b == currentState.b
                    && lastState.c == currentState.c && lastState.d == currentState.d
                    && lastState.e == currentState.e) {
                // 状态未发生变化，无额外处理
            }
            // 通知配置变化及新的响应式状态
            listener.onConfigurationStateChanged(newConfig, lastState);
        }

    }

    /**
     * 绑定响应监听器
     */
    public final void bindListener(ResponsiveListener listener) {
        // Passing null unbinds: lastState becomes null, currentState keeps its old values and no
        // callback runs.
        this.listener = listener;

        // 1. 用监听者提供的 subject 获取状态
        lastState = ResponsiveCalculate.createState(
                listener != null ? listener.getResponsiveSubject() : null
        );

        // 2. 拷贝到 currentState
        if (lastState != null) {
            currentState.a = lastState.a;
            currentState.b = lastState.b;
            currentState.c = lastState.c;
            currentState.d = lastState.d;
            currentState.e = lastState.e;
        }

        // 3. 回调通知
        if (this.listener != null) {
            this.listener.onStateChanged(lastState);
        }
    }


}
