/*
 * Backs a list of notice rows and, when the list has no items, draws one placeholder row from the
 * supplied empty view. Otherwise it binds each NoticeResult's title, time and description into a
 * recycled row layout. Clicking a row reads the notice's funType and remark and routes to a
 * screen: a web page in WebActivity, the exam or training activity, or an external ACTION_VIEW
 * intent that uses the remark as a URI. The adapter keeps a reference to the caller's list, so
 * changes to that list show only after the adapter is notified.
 */
package com.calridex.cultivatemasses.profession.main.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.model.NoticeResult;
import com.calridex.cultivatemasses.profession.main.exam.ExamActivity;
import com.calridex.cultivatemasses.profession.main.train.TrainActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.WebActivity;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    Context context;
    List<NoticeResult> list;
    View emptyView;

    public NoticeAdapter(Context context, List<NoticeResult> list, View emptyView) {
        this.context = context;
        this.list = list;
        this.emptyView = emptyView;
    }

    @Override
    public int getCount() {
        return list.size() == 0 ? 1 : list.size();//列表为空时保留一行用于显示空视图
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The empty case returns the same emptyView instance whatever view is being recycled, and
        // that view carries no ViewHolder tag.
        if (list.size() == 0) {
            view = emptyView;
        } else {
            final NoticeResult data = list.get(position);
            ViewHolder mViewHolder;
            //视图为空或不可复用时重新加载新的视图
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                // The tag test matters as well as the null test, because a recycled view may be
                // the untagged empty view left from an earlier empty list.
                view = View.inflate(context, R.layout.p_item_notice_list, null);
                mViewHolder = new ViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.tvTitle.setText(data.getNoticeTitle());
            // Creation times separate the date and the time with a T, so replacing it turns
            // yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss for display.
            mViewHolder.tvTime.setText(data.getCreationTime().replace("T" ," "));
            mViewHolder.tvContent.setText(data.getDescribe());
            // A new listener is set on every bind and captures the final data for this position,
            // so a recycled row always navigates for the notice it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String funType = data.getFunType();
                    String link = data.getRemark();
                    // A null or empty funType makes the click do nothing, and codes not listed
                    // fall to default, which also does nothing.
                    if(!TextUtils.isEmpty(funType)){
                        switch (funType){
                            // Codes 5000 and 5203 do the same thing: they open WebActivity with
                            // the remark as the link extra and the same fixed title.
                            case "5000":
                                Intent toWebActivity = new Intent(context, WebActivity.class);
                                toWebActivity.putExtra("link", link);
                                toWebActivity.putExtra("title", "通知公告");
                                context.startActivity(toWebActivity);
                                break;
                            case "5201":
                                context.startActivity(new Intent(context,ExamActivity.class));
                                break;
                            case "5200":
                                context.startActivity(new Intent(context,TrainActivity.class));
                                break;
                            case "5100":
                                // The remark is handed to the system as a URI to view, so an empty
                                // remark skips the launch entirely.
                                if (TextUtils.isEmpty(link)) {
                                    break;
                                }
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(link);
                                intent.setData(content_url);
                                context.startActivity(intent);
                                break;
                            case "5203":
                                Intent mIntent  = new Intent(context, WebActivity.class);
                                mIntent.putExtra("link", link);
                                mIntent.putExtra("title","通知公告");
                                context.startActivity(mIntent);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Caches the three text views of one inflated row so that rebinding skips the findViewById
     * lookups. It is stored as the row's tag.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.notice_title);//通知标题
            tvTime = (TextView) v.findViewById(R.id.notice_time);//日期
            tvContent = (TextView) v.findViewById(R.id.notice_content);//通知内容
        }
    }

}
