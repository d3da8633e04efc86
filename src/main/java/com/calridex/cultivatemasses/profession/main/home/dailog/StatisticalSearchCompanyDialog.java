/*
 * Bottom-anchored dialog that collects the settings for comparing companies: which companies to
 * include, a start and an end lesson, and three on/off options. onCreate builds the whole UI. It
 * copies the application's company list into new entities that are all checked, and it sets the
 * lesson range to the first and last entries of the application's lesson list. It also creates two
 * SelectLessonDialogs that write back into startLesson and endLesson. The commit button needs at
 * least one checked company, then hands the full company list with its checked flags, both lessons
 * and the three option flags to CommitSearchListener and closes.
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
import com.calridex.cultivatemasses.profession.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class StatisticalSearchCompanyDialog extends Dialog {
    GridView gridView;

    /**
     * Holds the same CompanyEntity objects as list (see onCreate), so checking one through this
     * list changes what the grid shows.
     */
    List<CompanyEntity> companyEntity;

    Drawable drawableAdd;
    Drawable drawableNotAdd;
    TextView tvLessonStart, tvLessonEnd, tvOption1, tvOption2, tvOption3;
    LessonEntity startLesson;
    LessonEntity endLesson;
    /**
     * The three option flags start true, matching their initial selected look, and each click
     * flips one of them.
     */
    boolean isSelect1 = true;
    boolean isSelect2 = true;
    boolean isSelect3 = true;
    View vCommit;
    /**
     * Grid data made of fresh copies of the application's companies, so toggling here leaves the
     * application's own entities unchanged.
     */
    List<CompanyEntity> list;

    SelectLessonDialog mSelectLessonDialog1, mSelectLessonDialog2;

    CommitSearchListener mCommitSearchListener;

    /**
     * Only the listener is stored here; every view is built later in onCreate.
     */
    public StatisticalSearchCompanyDialog(@NonNull Context context, CommitSearchListener commitSearchListener) {
        super(context, R.style.ActionSheetDialogStyle);
        mCommitSearchListener = commitSearchListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗口位置
        Window win = this.getWindow();
        // The window is set up before setContentView: 15 px of horizontal padding, anchored to the
        // bottom, full width and a height that fits the content.
        win.getDecorView().setPadding(15, 0, 15, 0);
        win.setGravity(Gravity.BOTTOM);
        // 设置窗口宽度为充满全屏
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        setContentView(R.layout.dialog_chart_map_search_company);
        gridView = findViewById(R.id.gridview);
        tvLessonStart = findViewById(R.id.tv_lesson_start);
        tvLessonEnd = findViewById(R.id.tv_lesson_end);
        tvOption1 = findViewById(R.id.tv_option1);
        tvOption2 = findViewById(R.id.tv_option2);
        tvOption3 = findViewById(R.id.tv_option3);
        vCommit = findViewById(R.id.tv_commit);
        vCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelectCompany = false;
                // Scans every company, and one checked entry is enough. With three companies all
                // unchecked, the toast shows and the dialog stays open.
                for (CompanyEntity companyEntity1 : companyEntity) {
                    if (companyEntity1.isChecked()) {
                        isSelectCompany = true;
                    }
                }
                if (!isSelectCompany) {
                    ToastHelper.showToast("请至少选择一家公司进行比较");
                    return;
                }

                // The list is passed unfiltered, so the receiver must read each entity's checked
                // flag to know which companies were chosen.
                mCommitSearchListener.onCommit(companyEntity, startLesson, endLesson, isSelect1, isSelect2, isSelect3);
                dismiss();
            }
        });

        drawableAdd = ContextCompat.getDrawable(getContext(), R.mipmap.icon_add);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // sized to its minimum dimensions once here and then shared by all three options.
        drawableAdd.setBounds(0, 0, drawableAdd.getMinimumWidth(), drawableAdd.getMinimumHeight());

        drawableNotAdd = ContextCompat.getDrawable(getContext(), R.mipmap.icon_not_add);
        drawableNotAdd.setBounds(0, 0, drawableNotAdd.getMinimumWidth(), drawableNotAdd.getMinimumHeight());

        tvOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting switches to gray text, a gray outline and the not-added icon;
                // selecting restores blue and the added icon. Options 2 and 3 repeat this pattern
                // for their own flags.
                if (isSelect1) {
                    isSelect1 = false;
                    tvOption1.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color));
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
        list = new ArrayList<>();

        tvLessonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSelectLessonDialog1 is assigned at the end of this same onCreate, and clicks
                // are only handled after onCreate returns, so it already exists here.
                mSelectLessonDialog1.show();
            }
        });

        tvLessonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectLessonDialog2.show();
            }
        });

        // The labels default to the last and first lessons. The application's lesson list must be
        // non-empty, or get throws IndexOutOfBoundsException.
        this.tvLessonEnd.setText(MyApplication.getsInstance().getLessonEntityList().get(MyApplication.getsInstance().getLessonEntityList().size() - 1).getLessonName());
        this.tvLessonStart.setText(MyApplication.getsInstance().getLessonEntityList().get(0).getLessonName());

        for (CompanyEntity companyEntityItem : MyApplication.getsInstance().getCompanyEntityList()) {
            // Only the name, code, company id and id are copied into each new entity, which starts
            // checked.
            CompanyEntity mCompanyEntity = new CompanyEntity();
            mCompanyEntity.setChecked(true);
            mCompanyEntity.CompanyName = companyEntityItem.CompanyName;
            mCompanyEntity.CompanyCode = companyEntityItem.CompanyCode;
            mCompanyEntity.CompanyID = companyEntityItem.CompanyID;
            mCompanyEntity.ID = companyEntityItem.ID;
            list.add(mCompanyEntity);
        }

        companyEntity = new ArrayList<>();
        // addAll copies references, so companyEntity and list hold the same objects in the same
        // order. The grid reads list while clicks toggle through companyEntity at the same index.
        companyEntity.addAll(list);

        for (CompanyEntity entity : companyEntity) {
            // Marks every shared entity as checked again, so the grid starts fully selected.
            entity.setChecked(true);
        }

        // The initial range matches the labels set above, so committing without picking a lesson
        // sends the first through the last lesson.
        startLesson = MyApplication.getsInstance().getLessonEntityList().get(0);
        endLesson = MyApplication.getsInstance().getLessonEntityList().get(MyApplication.getsInstance().getLessonEntityList().size() - 1);

        gridView.setAdapter(new SearchCompanyAdapter());
        mSelectLessonDialog1 = new SelectLessonDialog(getContext());
        // Both pickers share the application's lesson list. The first one updates the start label
        // and startLesson, the second one the end label and endLesson.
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
            // The colours come only from the checked flag, so after notifyDataSetChanged each cell
            // redraws from its current state.
            CompanyEntity data = list.get(position);
            View v = View.inflate(getContext(), R.layout.p_srarch_item_company, null);
            TextView tvCompanyName = v.findViewById(R.id.tv_company_name);
            if (data.isChecked()) {
                tvCompanyName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tvCompanyName.setBackgroundResource(R.drawable.p_blue_light_bg_small);
            } else {
                tvCompanyName.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_color));
                tvCompanyName.setBackgroundResource(R.drawable.p_line_gray_bg_shape);
            }
            tvCompanyName.setText(data.CompanyName);

            tvCompanyName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Toggles the entity at this position and restyles the tapped view at once.
                    // notifyDataSetChanged then rebuilds every cell from the flags, so the rebuilt
                    // cell's styling is what finally shows.
                    if (companyEntity.get(position).isChecked()) {
                        companyEntity.get(position).setChecked(false);
                        ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.hint_text_color));
                        ((TextView) view).setBackgroundResource(R.drawable.p_line_gray_bg_shape);
                        notifyDataSetChanged();
                    } else {
                        ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        ((TextView) view).setBackgroundResource(R.drawable.p_blue_light_bg_small);
                        companyEntity.get(position).setChecked(true);
                        notifyDataSetChanged();
                    }
                }
            });
            return v;
        }
    }

    /**
     * Receives the selections on commit, after the dialog has confirmed that at least one company
     * is checked.
     */
    public interface CommitSearchListener {
        public void onCommit(List<CompanyEntity> companyEntity, LessonEntity startLesson, LessonEntity endLesson, boolean isSelct1, boolean isSelct2, boolean isSelect3);
    }
}
