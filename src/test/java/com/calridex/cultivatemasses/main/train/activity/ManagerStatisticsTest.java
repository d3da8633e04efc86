/*
 * Tests the manager statistics screens for training, exams and courseware, each seen from a branch
 * and from the head office, along with their drill-downs. thisMonth first moves selected seed rows
 * dated 2017 to the current time, because the screens default to the current period. hub signs in,
 * opens MainActivity and follows menu item 3 to the statistics hub, while headHub builds the hub
 * directly. open takes the last started intent, checks its target and builds that activity, so
 * each click in a chain is followed by open on the activity that was clicked. Screens load
 * asynchronously, so every count or text is awaited through server.waitUntil before it is
 * asserted.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.common.ui.CircleMenuLayout;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.statistics.activity.SubsidiaryStatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first app's manager statistics (training, exams, courseware) and their drill-downs. */
@RunWith(RobolectricTestRunner.class)
public class ManagerStatisticsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Moves the seed's study records, exam results and likes of 王五 (head office), 赵六 and 冯司机 (第二分公司) and
     * 大众学员 (第一分公司) of 2017 into this month, the screens' default period; other rows stay in their past. */
    static void thisMonth(ServerRule server) {
        // The timestamp uses the same layout as the stored time strings that the prefix test below
        // reads.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        java.util.List<String> people = java.util.Arrays.asList("U1003", "U1004", "P3003", "M4001");
        // Each pair names a table and one of its time columns. Study records appear twice, so both
        // their start and end times move.
        for (String[] t : new String[][]{{"study_records", "StartTime"}, {"study_records", "EndTime"},
                {"exam_records", "CompleteTime"}, {"collects", "CreationTime"}}) {
            for (JSONObject row : server.store().rows(t[0])) {
                // containsKey skips rows without the column; for such a row getString returns null
                // and startsWith would throw.
                if (row.containsKey(t[1]) && row.getString(t[1]).startsWith("2017") && people.contains(row.getString("UserCode"))) {
                    row.put(t[1], now);
                }
            }
        }
    }

    /** The statistics hub as the training menu opens it for the signed-in manager. */
    static Activity hub(ServerRule server, String login) throws Exception {
        thisMonth(server);
        SignedIn.as(server, login).setIsNewGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CircleMenuLayout) main.findViewById(R.id.id_menulayout)).getItem(3).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SubsidiaryStatisticsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SubsidiaryStatisticsActivity.class, open).setup().get();
    }

    /** The hub as the head office's manager (role 101) would use it; the training menu opens other screens for 101. */
    static Activity headHub(ServerRule server) throws Exception {
        thisMonth(server);
        SignedIn.as(server, "sunqi");
        // The hub is built with no intent, because the menu doesn't open it for the head-office
        // role.
        return Robolectric.buildActivity(SubsidiaryStatisticsActivity.class).setup().get();
    }

    /**
     * Each call consumes the next started intent, so it must follow exactly one click that started
     * this activity type. If nothing was started, the intent is null and the call throws.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void branchManagerSeesTheLearnersOfAPeriodAndOneLearnersCourses() throws Exception {
        Activity hub = hub(server, "zhaoliu");                                          // role 103, 第二分公司
        hub.findViewById(R.id.ll_train).performClick();
        BranchTrainActivity branch = open(hub, BranchTrainActivity.class);
        assertEquals("第二分公司", text(branch, R.id.tv_company_name));
        ListView learners = (ListView) branch.findViewById(R.id.list_view);
        server.waitUntil(() -> learners.getAdapter().getCount() == 2);                   // who studied 2017年01月第1期
        // Row 1 is the branch's second learner, built fresh from the adapter.
        View row = learners.getAdapter().getView(1, null, learners);
        assertEquals("冯司机", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("已学课件数：2个", ((TextView) row.findViewById(R.id.tv_studied)).getText().toString());
        assertEquals("完成", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        row.findViewById(R.id.iv_detail).performClick();
        CourseStudyActivity courses = open(branch, CourseStudyActivity.class);
        ListView list = (ListView) courses.findViewById(R.id.lv_course);
        // The course list's adapter may still be null before the first load, hence the null check.
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void headOfficeTrainingFiguresPerCompanyDownToItsBranches() throws Exception {
        Activity hub = headHub(server);                                             // role 101, 总公司
        hub.findViewById(R.id.ll_train).performClick();
        TrainStatisticsActivity train = open(hub, TrainStatisticsActivity.class);
        // An empty course-count text means the figures haven't arrived yet.
        server.waitUntil(() -> text(train, R.id.tv_course_num).length() > 0);
        // 第一分公司: none of 6 people studied; 第二分公司: 1 of 2 studied and finished 2 courses
        assertEquals("课件总2个", text(train, R.id.tv_course_num));
        // One learner out of 6 + 2 = 8 people gives 1/8 = 12.5% for both rates.
        assertEquals("培训率12.5%", text(train, R.id.tv_train));
        assertEquals("主动率12.5%", text(train, R.id.tv_active));
        // The first company's block drills down to its branches. Its single branch then opens in
        // the same BranchTrainActivity that branch managers use.
        train.findViewById(R.id.ll_company1).performClick();
        PrimaryTrainActivity primary = open(train, PrimaryTrainActivity.class);
        ListView branches = (ListView) primary.findViewById(R.id.lv_company);
        server.waitUntil(() -> branches.getAdapter().getCount() == 1);
        View row = branches.getAdapter().getView(0, null, branches);
        assertEquals("第一分公司一车队", ((TextView) row.findViewById(R.id.tv_company_name)).getText().toString());
        row.findViewById(R.id.iv_detail).performClick();
        assertEquals("第一分公司一车队", text(open(primary, BranchTrainActivity.class), R.id.tv_company_name));
    }

    @Test
    public void examStatisticsDownToACompanysExamineesAndAsHeadOffice() throws Exception {
        Activity hub = hub(server, "zhaoliu");
        hub.findViewById(R.id.ll_exam).performClick();
        BranchExamActivity branch = open(hub, BranchExamActivity.class);
        ListView exams = (ListView) branch.findViewById(R.id.list_view);
        server.waitUntil(() -> exams.getAdapter().getCount() == 1);                      // 安全驾驶考试, taken by 冯司机
        View row = exams.getAdapter().getView(0, null, exams);
        assertEquals("通过率：100.0%", ((TextView) row.findViewById(R.id.tv_pass)).getText().toString());
        // One of the branch's two people took the exam and passed it, giving a pass rate of 1/1 =
        // 100.0% and an active rate of 1/2 = 50.0%.
        assertEquals("主动率：50.0%", ((TextView) row.findViewById(R.id.tv_active)).getText().toString());
        row.findViewById(R.id.iv_detail).performClick();
        ExamUserDetailActivity detail = open(branch, ExamUserDetailActivity.class);
        ListView examinees = (ListView) detail.findViewById(R.id.list_view);
        server.waitUntil(() -> examinees.getAdapter().getCount() == 1);
        assertEquals("冯司机", ((TextView) examinees.getAdapter().getView(0, null, examinees)
                .findViewById(R.id.tv_user_name)).getText().toString());

        // Signing in again as the head-office user in the same test switches the session before
        // the new hub is built.
        SignedIn.as(server, "sunqi");
        Activity headHub = Robolectric.buildActivity(SubsidiaryStatisticsActivity.class).setup().get();
        headHub.findViewById(R.id.ll_exam).performClick();
        ExamStatisticsActivity head = open(headHub, ExamStatisticsActivity.class);
        server.waitUntil(() -> text(head, R.id.tv_exam_num).length() > 0);
        assertEquals("考试总1个", text(head, R.id.tv_exam_num));                           // 冯司机's, in 第二分公司
        assertEquals("通过率100.0%", text(head, R.id.tv_pass));
    }

    /**
     * Reads the page's view through the adapter's getItem. A null result means that fragment has
     * no view.
     */
    static View page(Activity a, int index) {
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(index);
        return f.getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void coursewareLikeRankingWithTheCompanyFilter() throws Exception {
        Activity hub = hub(server, "zhaoliu");                                            // a branch: its courses
        hub.findViewById(R.id.ll_courseware).performClick();
        BranchCourseActivity branch = open(hub, BranchCourseActivity.class);
        ListView courses = (ListView) branch.findViewById(R.id.list_view);
        server.waitUntil(() -> courses.getAdapter().getCount() == 3);
        // Row 0's study count of 1 comes from the branch's one learner who studied.
        assertEquals("学习人数：1", text(courses.getAdapter().getView(0, null, courses), R.id.tv_study_num));

        SignedIn.as(server, "sunqi");                                                    // the head office
        Activity headHub = Robolectric.buildActivity(SubsidiaryStatisticsActivity.class).setup().get();
        headHub.findViewById(R.id.ll_courseware).performClick();
        CourseStatisticsActivity stats = open(headHub, CourseStatisticsActivity.class);
        View figures = page(stats, 0);
        server.waitUntil(() -> "第一分公司".equals(text(figures, R.id.tv_company1)));
        assertEquals("课件总数2个", text(figures, R.id.tv_course_num));
        View rank = page(stats, 1);
        ListView ranking = (ListView) rank.findViewById(R.id.list_view);
        server.waitUntil(() -> ranking.getAdapter().getCount() == 3);
        // Four companies in total, while the filter below lists only the two branches besides the
        // "all" entry.
        assertEquals("公司共计4家", text(rank, R.id.tv_company_num));
        // With no filter, the top course has 2 likes across all companies.
        assertEquals("2", text(ranking.getAdapter().getView(0, null, ranking), R.id.tv_good_num));   // 安全驾驶基础

        ((ViewPager) stats.findViewById(R.id.viewpager)).setCurrentItem(1);
        stats.findViewById(R.id.tv_right).performClick();
        stats.findViewById(R.id.rl_company).performClick();
        ListView companies = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        assertEquals(3, companies.getAdapter().getCount());                               // 全部 and the two branches
        // performItemClick picks position 2, the third entry, and passes a null view, so the item
        // listener has to work from the position.
        companies.performItemClick(null, 2, 2);                                           // 第二分公司
        stats.findViewById(R.id.tv_right).performClick();
        // Filtered to that branch, the same three courses stay listed but the top one shows 1
        // like.
        server.waitUntil(() -> ranking.getAdapter().getCount() == 3
                && "1".equals(text(ranking.getAdapter().getView(0, null, ranking), R.id.tv_good_num)));
    }

    @Test
    public void aPrimaryCompanysRankingShowsThatCompanysLikes() throws Exception {
        Activity hub = headHub(server);
        hub.findViewById(R.id.ll_courseware).performClick();
        CourseStatisticsActivity stats = open(hub, CourseStatisticsActivity.class);
        View figures = page(stats, 0);
        server.waitUntil(() -> "第一分公司".equals(text(figures, R.id.tv_company1)));
        // The first company's block opens PrimaryCourseActivity, whose ranking is on its page 1.
        figures.findViewById(R.id.ll_company1).performClick();
        PrimaryCourseActivity primary = open(stats, PrimaryCourseActivity.class);
        ListView ranking = (ListView) page(primary, 1).findViewById(R.id.list_view);
        server.waitUntil(() -> ranking.getAdapter().getCount() == 3);
        assertEquals("1", text(ranking.getAdapter().getView(0, null, ranking), R.id.tv_good_num));   // 第一分公司's like
    }
}
