package net.zalnemex.bulb.bases.ui;

import android.os.Bundle;

/**
 * Steps that {@link BaseActivity#onCreate} runs in order.
 */
public interface InitListener {
    /** 初始化布局 */
    void initSetContentView();

    /** 绑定布局 */
    void initBindWidget();

    /** 绑定需要保存状态的控件（如地图） */
    void MapinitBindWidget(Bundle savedInstanceState);

    /** 设置监听事件 */
    void initSetListener();

    /** 设置数据 */
    void initSetData();

    /** 刷新数据 */
    void initRefreshWidget();
}
