/*
 * Single-method callback, onClickSetting, taking no arguments and returning nothing.
 */
package unnamed;

public interface ClickSettingListener {
    void onClickSetting();
}
