/*
 * Shows the image of an advertisement that arrives as the serializable "data" extra, under a fixed
 * title, in the content area BaseActivity provides.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.widget.ImageView;

import com.dorvevex.R;
import com.dorvevex.bean.ADBean;
import com.dorvevex.utils.ImageLoadUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One advertisement tapped in the ad banner: its image at full width.
 */
public class ADDetailActivity extends BaseActivity {
    @ViewInject(R.id.img_ad)
    private ImageView img_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_ad_detail);
        setTitle("活动详情");
        // Injection runs after the layout is added, so the annotated field can find img_ad.
        x.view().inject(this);

        ADBean.DataBean data = (ADBean.DataBean) getIntent().getSerializableExtra("data");
        // Without the extra, the image view stays empty.
        if (data != null) {
            ImageLoadUtils.showImg(this, img_ad, data.getImages());
        }
    }
}
