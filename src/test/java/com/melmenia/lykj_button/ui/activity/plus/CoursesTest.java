package com.melmenia.lykj_button.ui.activity.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** Courses: the detail page, enrolment and sharing; the latest articles; against the courses the server holds. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void logIn(String phone) throws Exception {
        Accounts.register(server, phone, "pass19");
        Accounts.logIn(phone, "pass19");
    }

    /** A course's page, opened as the course list opens it; shown once the server answered. */
    private static ClassDetailAct course(String id) {
        ClassDetailAct detail = Robolectric.buildActivity(ClassDetailAct.class, new Intent().putExtra("id", id)).setup().get();
        Await.until(() -> ((TextView) detail.findViewById(R.id.class_count)).length() > 0);
        return detail;
    }

    /** The enrolment form, opened as the course's page opens it. */
    private static CourseEnrollActivity enrol(String id) {
        return Robolectric.buildActivity(CourseEnrollActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    @Test
    public void enrollingWithANameAndPhoneIsRecordedForTheCourse() throws Exception {
        logIn("13919000001");
        ClassDetailAct before = course("2");
        assertEquals("布光实战", ((TextView) before.findViewById(R.id.class_title)).getText().toString());
        assertEquals("0人报名", ((TextView) before.findViewById(R.id.class_count)).getText().toString());
        assertTrue(before.findViewById(R.id.class_enroll).isEnabled());

        CourseEnrollActivity form = enrol("2");
        Screens.type(form, R.id.course_enroll_name, "张三");
        Screens.type(form, R.id.course_enroll_tel, "13919000001");
        Screens.click(form, R.id.course_enroll_yes);
        Await.until(form::isFinishing);
        assertEquals("申请报名成功！", ShadowToast.getTextOfLatestToast());

        ClassDetailAct after = course("2");
        assertEquals("1人报名", ((TextView) after.findViewById(R.id.class_count)).getText().toString());
        assertFalse(after.findViewById(R.id.class_enroll).isEnabled());
    }

    @Test
    public void enrollingWithoutANameIsStoppedByTheForm() throws Exception {
        logIn("13919000002");
        CourseEnrollActivity form = enrol("2");
        Screens.type(form, R.id.course_enroll_tel, "13919000002");
        Screens.click(form, R.id.course_enroll_yes);
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void sharingACourseHandsOnItsTitleLinkAndPicture() throws Exception {
        logIn("13919000003");
        ClassDetailAct detail = course("3");
        Screens.click(detail, R.id.header_right);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent send = Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("纪录片拍摄\n外景教学\n"));
        assertTrue(text, text.contains("/index.php/api/content/education-detail?id=3&token="));
        assertEquals(Uri.parse("http://film-api.example/upload/course/3.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theLatestArticlesAreListedAndOneOpens() throws Exception {
        logIn("13919000004");
        New_Activity articles = Robolectric.buildActivity(New_Activity.class).setup().get();
        ListView list = ((PullToRefreshListView) articles.findViewById(R.id.listView)).getRefreshableView();
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.performItemClick(null, 2, 0);
        Intent open = Screens.nextIntent();
        assertEquals(NewActivity_Detail.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id"));
        assertEquals("优秀案例评选", open.getStringExtra("title"));
        assertFalse(Robolectric.buildActivity(NewActivity_Detail.class, open).setup().get().isFinishing());
    }
}
