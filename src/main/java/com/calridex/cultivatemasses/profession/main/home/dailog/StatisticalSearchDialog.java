/*
 * A bottom-anchored search dialog where the user picks one company from a grid, a start lesson, an
 * end lesson and three on/off options, then passes all of them to a CommitSearchListener when the
 * commit view is clicked. onCreate sizes the window and copies the application's company list into
 * unchecked copies. It defaults to the first company and to the first and last lessons, and builds
 * two SelectLessonDialog instances whose callbacks overwrite startLesson and endLesson.
 * SearchCompanyAdapter shares the list and the companyEntity field with the dialog, keeping
 * exactly one company checked. The listener receives whatever these fields hold at the moment of
 * the click.
 */
package com.calridex.cultivatemasses.profession.main.home.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.entity.LessonEntity;

import java.util.ArrayList;
import java.util.List;

public class StatisticalSearchDialog extends Dialog {


    /**
     * The chosen company: always an element of list, which holds copies rather than the
     * application's own entities. Set to list.get(0) in onCreate and replaced by grid clicks.
     */
    CompanyEntity companyEntity;
    /**
     * Defaults to the first application lesson and is replaced by mSelectLessonDialog1's callback;
     * endLesson likewise defaults to the last lesson and is replaced by mSelectLessonDialog2's
     * callback.
     */
    LessonEntity startLesson;
    LessonEntity endLesson;

    TextView tvLessonStart;
    TextView tvLessonEnd;

    TextView tvOption1;
    TextView tvOption2;
    TextView tvOption3;
    /**
     * Each option starts as selected. A click flips its flag: true shows blue text, a small blue
     * background and drawableAdd, while false shows gray text, a gray outline and drawableNotAdd.
     */
    boolean isSelect1 = true;
    boolean isSelect2 = true;
    boolean isSelect3 = true;
    /**
     * Created once in onCreate and reused by all three option views, so their bounds are set only
     * once.
     */
    Drawable drawableAdd;
    Drawable drawableNotAdd;


    CommitSearchListener mCommitSearchListener;
    View vCommit;

    /**
     * The listener is kept for the commit click. It is never checked for null, so a null listener
     * fails only when commit is pressed.
     */
    public StatisticalSearchDialog(@NonNull Context context, final CommitSearchListener mCommitSearchListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mCommitSearchListener = mCommitSearchListener;
    }

    /**
     * Assigned near the end of onCreate, after the click listeners that show them are registered.
     * Clicks can only arrive once onCreate has returned, so both are set by then.
     */
    SelectLessonDialog mSelectLessonDialog1;
    SelectLessonDialog mSelectLessonDialog2;

    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Leaves 15 px on each side, then anchors the window to the bottom at full width with a
        // height that wraps its content.
        win.getDecorView().setPadding(15, 0, 15, 0);
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        setContentView(R.layout.dialog_chart_map_search);
        gridView = (GridView) findViewById(R.id.gridview);
        tvLessonStart = (TextView) findViewById(R.id.tv_lesson_start);
        tvLessonEnd = (TextView) findViewById(R.id.tv_lesson_end);
        tvOption1 = (TextView) findViewById(R.id.tv_option1);
        tvOption2 = (TextView) findViewById(R.id.tv_option2);
        tvOption3 = (TextView) findViewById(R.id.tv_option3);
        vCommit = findViewById(R.id.tv_commit);
        vCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current field values and closes the dialog, so each commit click
                // reports exactly one search.
                mCommitSearchListener.onCommit(companyEntity, startLesson, endLesson, isSelect1, isSelect2, isSelect3);
                dismiss();
            }
        });


        drawableAdd = ContextCompat.getDrawable(getContext(), R.mipmap.icon_add);
        // setCompoundDrawables draws with the drawable's existing bounds, so without setBounds the
        // icons would have zero size and not appear.
        drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());
        drawableNotAdd = ContextCompat.getDrawable(getContext(), R.mipmap.icon_not_add);
        drawableNotAdd.setBounds(0, 0, drawableNotAdd.getMinimumWidth(), drawableNotAdd.getMinimumHeight());

        tvOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect1) {
                    isSelect1 = false;
                    tvOption1.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color));
                    // setBackgroundDrawable is the older View API; here it swaps between the gray
                    // outline and the blue background together with the text color.
                    tvOption1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.p_line_gray_bg_shape));
                    tvOption1.setCompoundDrawables(null, null, drawableNotAdd, null);
                } else {
                    isSelect1 = true;
                    tvOption1.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_light));
                    tvOption1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.p_line_blue_bg_small));
                    tvOption1.setCompoundDrawables(null, null, drawableAdd, null);
                }
            }
        });


        tvOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect2) {
                    isSelect2 = false;
                    tvOption2.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color));
                    tvOption2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.p_line_gray_bg_shape));
                    tvOption2.setCompoundDrawables(null, null, drawableNotAdd, null);
                } else {
                    isSelect2 = true;
                    tvOption2.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_light));
                    tvOption2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.p_line_blue_bg_small));
                    tvOption2.setCompoundDrawables(null, null, drawableAdd, null);
                }
            }
        });


        tvOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect3) {
                    isSelect3 = false;
                    tvOption3.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color));
                    tvOption3.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.p_line_gray_bg_shape));
                    tvOption3.setCompoundDrawables(null, null, drawableNotAdd, null);
                } else {
                    isSelect3 = true;
                    tvOption3.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_light));
                    tvOption3.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.p_line_blue_bg_small));
                    tvOption3.setCompoundDrawables(null, null, drawableAdd, null);
                }
            }
        });

        // The list must exist before the adapter is attached and before the copy loop below fills
        // it.
        list = new ArrayList<>();


        tvLessonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectLessonDialog1.show();
            }
        });
        tvLessonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectLessonDialog2.show();
            }
        });


        // Requires a non-empty lesson list, otherwise get throws IndexOutOfBoundsException. With 5
        // lessons, the end label shows index 4 and the start label shows index 0.
        tvLessonEnd.setText(MyApplication.getsInstance().getLessonEntityList().get(MyApplication.getsInstance().getLessonEntityList().size() - 1).getLessonName());
        tvLessonStart.setText(MyApplication.getsInstance().getLessonEntityList().get(0).getLessonName());


        // Copies only the name, code, CompanyID and ID of each company, so toggling checked state
        // here never touches the application's entities.
        for (CompanyEntity item : MyApplication.getsInstance().getCompanyEntityList()) {

            CompanyEntity mCompanyEntity = new CompanyEntity();
            mCompanyEntity.setChecked(false);
            mCompanyEntity.CompanyName = item.CompanyName;
            mCompanyEntity.CompanyCode = item.CompanyCode;
            mCompanyEntity.CompanyID = item.CompanyID;
            mCompanyEntity.ID = item.ID;
            list.add(mCompanyEntity);
        }
        // Checks the first company by default. An empty company list makes get(0) throw.
        list.get(0).setChecked(true);
        companyEntity = list.get(0);
        // These defaults match the labels set above, so committing without opening either lesson
        // picker reports the full first-to-last range.
        startLesson = MyApplication.getsInstance().getLessonEntityList().get(0);
        endLesson = MyApplication.getsInstance().getLessonEntityList().get(
                MyApplication.getsInstance().getLessonEntityList().size() - 1);


        gridView.setAdapter(new SearchCompanyAdapter());

        mSelectLessonDialog1 = new SelectLessonDialog(getContext());
        // Both pickers share the application's lesson list. Each callback updates its label and
        // its field together, so what is shown always matches what commit sends.
        mSelectLessonDialog1.setLessonList(MyApplication.getsInstance().getLessonEntityList(), new SelectLessonDialog.OnSelectListener() {
            @Override
            public void onSelected(LessonEntity mLessonEntity) {
                tvLessonStart.setText(mLessonEntity.getLessonName());
                startLesson = mLessonEntity;
            }
        });
        mSelectLessonDialog2 = new SelectLessonDialog(getContext());
        mSelectLessonDialog2.setLessonList(MyApplication.getsInstance().getLessonEntityList(), new SelectLessonDialog.OnSelectListener() {
            @Override
            public void onSelected(LessonEntity mLessonEntity) {
                tvLessonEnd.setText(mLessonEntity.getLessonName());
                endLesson = mLessonEntity;
            }
        });

    }

    /**
     * Holds the copied companies; read and mutated by both onCreate and SearchCompanyAdapter.
     */
    List<CompanyEntity> list;

    /**
     * Single-selection grid adapter over list; getItemId simply returns the position.
     */
    public class SearchCompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CompanyEntity data = list.get(position);
            // Inflates a fresh view on every call and ignores convertView, so each row's style is
            // rebuilt from its isChecked flag.
            View view = View.inflate(getContext(), R.layout.p_srarch_item_company, null);
            TextView textView = view.findViewById(R.id.tv_company_name);
            if (data.isChecked()) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                textView.setBackgroundResource(R.drawable.p_blue_light_bg_small);
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color));
                textView.setBackgroundResource(R.drawable.p_line_gray_bg_shape);
            }
            textView.setText(data.CompanyName);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already-checked company does nothing, so one company always
                    // stays selected. Otherwise this row turns blue at once, every flag is
                    // cleared, this one is set, and companyEntity is updated. notifyDataSetChanged
                    // then redraws the other rows. For example, with row 0 checked, clicking row 2
                    // clears row 0 and leaves only row 2 blue after the refresh.
                    if (!list.get(position).isChecked()) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        ((TextView) v).setBackgroundResource(R.drawable.p_blue_light_bg_small);
                        for (CompanyEntity mentity : list) {
                            mentity.setChecked(false);
                        }
                        list.get(position).setChecked(true);
                        companyEntity = list.get(position);
                        notifyDataSetChanged();
                    }

                }
            });
            return view;
        }
    }


    /**
     * Receives the chosen company, the two lessons and the three option flags, where true means
     * the option is selected.
     */
    public interface CommitSearchListener {
        void onCommit(CompanyEntity companyEntity, LessonEntity startLesson, LessonEntity endLesson, boolean option1, boolean option2, boolean option3);
    }
}
