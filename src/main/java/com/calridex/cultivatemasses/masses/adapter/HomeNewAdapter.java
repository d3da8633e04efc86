/*
 * Binds home-page news items to rows and picks one of two layouts for each item by its itemType.
 * Type 2 gets an empty placeholder layout with nothing bound. Every other type gets the news
 * layout, filled with the title, date, view and like counts, and the first picture.
 */
package com.calridex.cultivatemasses.masses.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.StringUtils;

import java.util.List;

/**
 * 首页资讯：itemType 1 一条资讯（首图、标题、时间、浏览和点赞数），2 暂无数据
 */
public class HomeNewAdapter extends BaseQuickAdapter<SwitchModel, BaseViewHolder> {

    public HomeNewAdapter(Activity activity, List<SwitchModel> data) {
        super(R.layout.home_new_item, data);
    }

    /**
     * Layout is chosen per item. itemType 2 maps to the empty layout; every other value, including
     * the default 0, uses the news layout.
     */
    @Override
    protected int getLayoutId(SwitchModel item) {
        return item.getItemType() == 2 ? R.layout.home_new_empty_item : R.layout.home_new_item;
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchModel item) {
        // Placeholder rows have no news views to fill, so binding stops here.
        if (item.getItemType() == 2) {
            return;
        }
        helper.setText(R.id.tv_news_title, item.getTitle() == null ? "" : item.getTitle());
        // Converts the server timestamp pattern into a day-only string, dropping the time of day.
        helper.setText(R.id.tv_news_time, StringUtils.formatDate(item.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        // Missing view or like counts are shown as 0 rather than as the text "null".
        helper.setText(R.id.tv_news_count, "浏览 " + (item.getVisitors() == null ? "0" : item.getVisitors())
                + "  点赞 " + (item.getVotes() == null ? "0" : item.getVotes()));
        // Picture may hold several addresses separated by commas; the first is shown.
        String picture = item.getPicture();
        ImageView imageView = helper.getView(R.id.iv_news_picture);
        ImageDisplay.displayImage(TextUtils.isEmpty(picture) ? "" : picture.split(",")[0], imageView);
    }
}
