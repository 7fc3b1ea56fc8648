/*
 * Drives the course screens in Robolectric against a replacement server that is started once for
 * the class and made the proxy for the app's requests, so each screen shows the courses and
 * enrolments that server holds. Each test first registers and logs in its own phone number, so
 * enrolments made by one test don't change the counts another test reads. course() and enrol()
 * build the activities with the course id in the "id" extra. The assertions then read views,
 * toasts, dialogs and the next started intent, and rows() and titles() read beans back out of a
 * pull-to-refresh list's adapter.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.MyCourseBean;
import com.melmenia.lykj_button.bean.TrainBean;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.Hall;
import replacement.ReplacementServer;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** Courses: the detail page, enrolment and sharing; the latest articles; against the courses the server holds. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * Shared by every test in the class, so rows written by one test stay on the server for later
     * tests; the distinct phone numbers keep their results apart.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The assertions on server-held courses depend on the app's requests going to this server,
        // which is why it is also set as the proxy.
        server = ReplacementServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The account must exist on the server before the app's log-in screen can use it, so
     * registering comes first; every test uses the same fixed password.
     */
    private static void logIn(String phone) throws Exception {
        Accounts.register(server, phone, "pass19");
        Accounts.logIn(phone, "pass19");
    }

    /** A course's page, opened as the course list opens it; shown once the server answered. */
    private static ClassDetailAct course(String id) {
        // setup() takes the activity through create, start and resume, which is when it asks the
        // server for the course named by the extra.
        ClassDetailAct detail = Robolectric.buildActivity(ClassDetailAct.class, new Intent().putExtra("id", id)).setup().get();
        // class_count stays empty until the server's answer is shown, so a non-empty count signals
        // the page has loaded and title, count and button state can be read.
        Await.until(() -> ((TextView) detail.findViewById(R.id.class_count)).length() > 0);
        return detail;
    }

    /** The enrolment form, opened as the course's page opens it. */
    private static CourseEnrollActivity enrol(String id) {
        return Robolectric.buildActivity(CourseEnrollActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    @Test
    public void enrollingWithANameAndPhoneIsRecordedForTheCourse() throws Exception {
        // Course 2 starts with no enrolments for this user, and its enrolment button is enabled
        // before the form is sent.
        logIn("13919000001");
        ClassDetailAct before = course("2");
        assertEquals("布光实战", ((TextView) before.findViewById(R.id.class_title)).getText().toString());
        Hall.shows(before.findViewById(R.id.web_view), "布光实战", "影棚现场教学", "/upload/course/2.png");
        assertEquals("0人报名", ((TextView) before.findViewById(R.id.class_count)).getText().toString());
        assertTrue(before.findViewById(R.id.class_enroll).isEnabled());

        CourseEnrollActivity form = enrol("2");
        Screens.type(form, R.id.course_enroll_name, "张三");
        Screens.type(form, R.id.course_enroll_tel, "13919000001");
        Screens.click(form, R.id.course_enroll_yes);
        // The form finishes once the submission has succeeded, so waiting for isFinishing also
        // waits for the server's answer before the toast is read.
        Await.until(form::isFinishing);
        assertEquals("申请报名成功！", ShadowToast.getTextOfLatestToast());

        // A fresh page is built so it reloads from the server: the count goes from 0 to 1, and the
        // enrolment button is disabled for a user who has already enrolled.
        ClassDetailAct after = course("2");
        assertEquals("1人报名", ((TextView) after.findViewById(R.id.class_count)).getText().toString());
        assertFalse(after.findViewById(R.id.class_enroll).isEnabled());
    }

    @Test
    public void enrollingWithoutANameIsStoppedByTheForm() throws Exception {
        logIn("13919000002");
        CourseEnrollActivity form = enrol("2");
        Screens.type(form, R.id.course_enroll_tel, "13919000002");
        // Only the phone is typed, so the form refuses the submission itself with a toast and
        // stays open.
        Screens.click(form, R.id.course_enroll_yes);
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void sharingACourseHandsOnItsTitleLinkAndPicture() throws Exception {
        logIn("13919000003");
        ClassDetailAct detail = course("3");
        // The header's right button opens a share dialog; item 0 starts a chooser, and the send
        // intent it wraps is read from EXTRA_INTENT.
        Screens.click(detail, R.id.header_right);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent send = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the title and the description on separate lines, links to the
        // course's detail page without the user's token, and the stream is the course picture on
        // the API host.
        assertTrue(text, text.startsWith("纪录片拍摄\n外景教学\n"));
        assertTrue(text, text.contains("/index.php/api/content/education-detail?id=3") && !text.contains("token="));
        assertEquals(Uri.parse("http://film-api.example/upload/course/3.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theLatestArticlesAreListedAndOneOpens() throws Exception {
        logIn("13919000004");
        New_Activity articles = Robolectric.buildActivity(New_Activity.class).setup().get();
        ListView list = ((PullToRefreshListView) articles.findViewById(R.id.listView)).getRefreshableView();
        // Position 2 is clicked next, so at least three adapter rows are awaited before the click.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, 2, 0);
        Intent open = Screens.nextIntent();
        assertEquals(NewActivity_Detail.class.getName(), open.getComponent().getClassName());
        // The article at position 2 is opened with its id and title passed as extras to the detail
        // screen, which stays open once built.
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("优秀案例评选", open.getStringExtra("title"));
        NewActivity_Detail article = Robolectric.buildActivity(NewActivity_Detail.class, open).setup().get();
        assertFalse(article.isFinishing());
        Hall.shows(article.findViewById(R.id.webView), "优秀案例评选", "投票开始", "/upload/article/2.png");
    }

    /** The rows a pull-to-refresh list shows, of the bean class its adapter holds. */
    private static <T> List<T> rows(PullToRefreshListView view, Class<T> bean) {
        List<T> rows = new ArrayList<>();
        Adapter adapter = view.getRefreshableView().getAdapter();
        // A null adapter (the list not yet filled) gives an empty list, and isInstance skips any
        // item of another type, so the result holds only beans.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (bean.isInstance(adapter.getItem(i))) rows.add(bean.cast(adapter.getItem(i)));
        }
        return rows;
    }

    /**
     * Course titles in list order, used as the polling condition when checking what a filter
     * leaves.
     */
    private static List<String> titles(PullToRefreshListView view) {
        List<String> titles = new ArrayList<>();
        for (TrainBean course : rows(view, TrainBean.class)) titles.add(course.getTitle());
        return titles;
    }

    @Test
    public void offlineCoursesAreFilteredByAreaAndByLevel() throws Exception {
        logIn("13919001001");
        TrainTypeActivity types = Robolectric.buildActivity(TrainTypeActivity.class, new Intent()).setup().get();
        // The offline entry starts TrainActivity; Screens.next yields the activity that was
        // started.
        Screens.click(types, R.id.upline_train);
        TrainActivity list = Screens.next(TrainActivity.class);
        PullToRefreshListView courses = list.findViewById(R.id.train_list_view);
        // Unfiltered, the server's three offline courses appear in this order.
        Await.until(() -> titles(courses).equals(Arrays.asList("纪录片拍摄", "布光实战", "剪辑基础")));

        Screens.click(list, R.id.demand_nation);
        // The area picker is read through the DoublePopWin's own wheel and button fields.
        DoublePopWin area = (DoublePopWin) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Await.until(() -> Screens.wheelRows(area.mPickProvView).contains("北京市"));
        Screens.dragUp(area.mPickProvView);
        // The city rows are awaited separately because they appear only after the province wheel
        // has moved to 北京市.
        Await.until(() -> Screens.wheelRows(area.mPickCityView).contains("朝阳区"));
        Screens.dragUp(area.mPickCityView);
        Screens.click(area.mBtnConfirm);
        assertEquals("朝阳区", ((TextView) list.findViewById(R.id.tvNation)).getText().toString());
        // Filtering by the chosen district leaves one course.
        Await.until(() -> titles(courses).equals(Arrays.asList("布光实战")));

        Screens.click(list, R.id.demand_filter);
        ViewGroup levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tag_age);
        // The level at child index 1 is checked by its text before it is tapped, so a layout
        // change fails here rather than filtering by some other level.
        assertEquals("入门", ((TextView) levels.getChildAt(1)).getText().toString());
        Screens.click(levels.getChildAt(1));
        Screens.click(levels.getRootView().findViewById(R.id.tag_btn_confirm));
        // Once the level is confirmed, the list is awaited until it holds only 剪辑基础.
        Await.until(() -> titles(courses).equals(Arrays.asList("剪辑基础")));
    }

    @Test
    public void myCoursesListTheEnrolmentAndDeletingOneRemovesIt() throws Exception {
        logIn("13919001002");
        // Enrolling in course 3 first gives My Courses exactly one row for this user.
        CourseEnrollActivity form = enrol("3");
        Screens.type(form, R.id.course_enroll_name, "李四");
        Screens.type(form, R.id.course_enroll_tel, "13919001002");
        Screens.click(form, R.id.course_enroll_yes);
        Await.until(form::isFinishing);

        // The online course list, opened with is_online set to "1", is the screen whose right
        // header text leads to My Courses.
        TrainActivity online = Robolectric.buildActivity(TrainActivity.class, new Intent().putExtra("is_online", "1")).setup().get();
        Screens.click(online, R.id.header_right_txt);
        MyCourseActivity mine = Screens.next(MyCourseActivity.class);
        // The enrolled list lives in MyCourseActivity's first fragment, so it is found through
        // that fragment's view.
        PullToRefreshListView enrolled = mine.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.myCourse_listView);
        Await.until(() -> rows(enrolled, MyCourseBean.class).size() == 1);
        assertEquals("纪录片拍摄", rows(enrolled, MyCourseBean.class).get(0).getTitle());
        ListView list = enrolled.getRefreshableView();
        // The row view is built through the adapter at the first position after the headers, and
        // tapping its state button cancels the enrolment.
        Screens.click(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_myCourse_state));
        Await.until(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(enrolled, MyCourseBean.class).isEmpty());
        // Cancelling frees the place: a freshly loaded page for course 3 shows zero enrolled
        // again.
        assertEquals("0人报名", ((TextView) course("3").findViewById(R.id.class_count)).getText().toString());
    }
}
