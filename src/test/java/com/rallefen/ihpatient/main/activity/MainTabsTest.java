/*
 * Exercises the main screen's tabs with data from LocalServer. Each test logs in through the real
 * LoginActivity, opens MainActivity on one tab through the "tab" extra and waits for the lists to
 * fill. It then lays rows out and taps them to check the started activity and its extras. tap gets
 * past the double-click guard and waits for the activity a click starts; row forces a tall layout
 * so the wanted row exists. flutterRoute and params read the route and the parameter map handed to
 * the Flutter screen. The tests cover my doctors with paging, messages and badges, hospital
 * services, the mine tab, and find-a-doctor with its login prompt.
 */
package com.rallefen.ihpatient.main.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.LocalServer;
import com.rallefen.ihpatient.MApplication;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.common.activity.WebBrowserActivity;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;
import com.rallefen.ihpatient.main.bean.DalviNorServiceBean;
import com.rallefen.ihpatient.main.bean.DictionaryReturnBean;
import com.rallefen.ihpatient.main.fragment.MsgFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import app.chat.ChatConstants;
import app.dalvinor.ui.DalviNorFragment;
import app.dalvinor.ui.DalviNorListCallBack;
import app.dalvinor.ui.DalviNorListFragment;
import app.dalvinor.ui.FindDoctorFragment;
import app.dalvinor.ui.MineFragment;
import app.dalvinor.ui.OrgServiceFragment;
import app.ui.dialog.TwoButtonDialog;
import db.local.dao.BasicDataDao;

import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs with the server's data. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public LocalServer local = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Clears the static user so the next test starts logged out.
        MApplication.userInfo = null;
    }

    private void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_login)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waits for the user to be set, then drops the activities the login started, so the first
        // tap answers only what the test itself opens.
        await(() -> MApplication.userInfo != null);
        shadowOf(app).clearNextStartedActivities();
    }

    private MainActivity tab(int index) {
        // Starts MainActivity on the given tab through the "tab" extra.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", index)).setup().get();
    }

    /** Taps the view (past the double-click guard) and answers the activity that it opens. */
    private Intent tap(View view) {
        // Moves the fake clock on by one second so a click soon after an earlier one is not
        // swallowed by the double-click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Some taps start their activity only after a request returns. peek waits without
        // consuming, and the activity is taken off afterwards.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String flutterRoute(Intent intent) {
        assertEquals(FlutterMainActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** Lays the screen out tall enough for every row, and answers the list's row. */
    private static View row(View list, int position) {
        View root = list.getRootView();
        // Measures the whole window at 1080 by 20000 pixels so every row fits. A RecyclerView only
        // holds view holders for positions it laid out, and findViewHolderForAdapterPosition gives
        // null for the rest.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        // RecyclerView rows are found by adapter position. Other lists such as ListView or
        // GridView are read by child index, which equals the position only while the list shows
        // its first row at the top.
        return list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView
                : ((ViewGroup) list).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Intent intent) {
        // The Flutter extras arrive wrapped in flutterboost's SerializableMap; the map it holds is
        // returned.
        return ((com.idlefish.flutterboost.containers.BoostFlutterActivity.SerializableMap) intent.getSerializableExtra("params")).a;
    }

    @Test
    public void myDoctorsListsServiceAndFollowedDoctorsAndOpensChatDoctorPageAndRecords() {
        logIn("13800000001", "Test1234");
        DalviNorFragment doctors = (DalviNorFragment) tab(1).fragments[1];
        DalviNorListFragment service = (DalviNorListFragment) doctors.fragments.get(0);
        // The service list should hold four items from the server.
        await(() -> service.items.size() == 4);
        DalviNorServiceBean.DataBean first = (DalviNorServiceBean.DataBean) service.items.get(0);
        // the row's middle column (name, patient) keeps its room beside the button
        assertTrue(row(service.recyclerView, 0).findViewById(R.id.tv_name).getWidth() > 0);
        // Tapping the whole row opens the chat with the row's ocRecId and the doctor's IM id.
        Intent chat = tap(row(service.recyclerView, 0));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first.getOcrecId(), chat.getStringExtra("ocRecId"));
        assertEquals("doc_D001", chat.getStringExtra("tlsId"));
        // The avatar inside the row opens the doctor's Flutter page instead of the chat.
        assertEquals("rallefen://flutterPage/doctorMainPage", flutterRoute(tap(row(service.recyclerView, 0).findViewById(R.id.rv_head))));
        assertEquals("rallefen://flutterPage/inquiryRecordsPage", flutterRoute(tap(doctors.inquiryRecordBanner.getChildAt(0))));

        // Selecting the second tab shows the followed-doctors list, which should load three items.
        doctors.tabLayout.getTabAt(1).select();
        DalviNorListFragment followed = (DalviNorListFragment) doctors.fragments.get(1);
        await(() -> followed.items.size() == 3);
        assertEquals("问医生", ((TextView) row(followed.recyclerView, 0).findViewById(R.id.tv_tochat)).getText().toString());

        // a chat's broadcast reloads the shown list
        followed.items.clear();
        app.sendBroadcast(new Intent(ChatConstants.userKey));
        // Three seconds of fake time let any delayed work posted by the broadcast receiver run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> followed.items.size() == 3);
    }

    @Test
    public void systemMessagesListReadAllAndTheUnreadBadges() {
        logIn("13800000001", "Test1234");
        MainActivity main = tab(2);
        MsgFragment messages = (MsgFragment) main.fragments[2];
        // Waits for both the four messages and the message badge before checking the rows.
        await(() -> messages.msgListFragment.items.size() == 4 && main.msgNumView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.consultRoomNumView.getVisibility());
        View newest = row(messages.msgListFragment.recyclerView, 0);
        assertEquals("电话问诊时间通知", text(newest, R.id.tv_title_msgitem));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_unread_msgitem).getVisibility());

        // The right title button marks everything read. The message badge hides while the
        // consult-room badge stays, and the newest row loses its unread mark.
        messages.mBtRight.performClick();
        await(() -> main.msgNumView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.consultRoomNumView.getVisibility());
        // The row is laid out again on each check, because the adapter rebinds only after the
        // read-all answer.
        await(() -> row(messages.msgListFragment.recyclerView, 0).findViewById(R.id.tv_unread_msgitem).getVisibility() == View.GONE);

        Intent chat = tap(row(messages.msgListFragment.recyclerView, 0));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The newest message links to consult record OC1003.
        assertEquals("OC1003", chat.getStringExtra("ocRecId"));
    }

    @Test
    public void theBadgesShowOnceTheUserIsLoggedIn() {
        logIn("13800000001", "Test1234");
        MainActivity main = tab(MainActivity.TAB_FINDDOCTOR);
        // The badges load after login even while find-a-doctor is shown and the messages fragment
        // is hidden.
        await(() -> main.msgNumView.getVisibility() == View.VISIBLE && main.consultRoomNumView.getVisibility() == View.VISIBLE);
        assertFalse(main.fragments[2].isVisible());
    }

    @Test
    public void hospitalServicesShowBannerTilesArticlesAndNoticeAndOpenAnArticle() {
        logIn("13800000001", "Test1234");
        OrgServiceFragment services = (OrgServiceFragment) tab(3).fragments[3];
        View view = services.requireView();
        // Waits for the four health articles; the banner, notice text and both grids are checked
        // after them.
        await(() -> services.getYjxcAdapter().getCount() == 4);
        assertEquals(3, ((com.youth.banner.Banner<?, ?>) view.findViewById(R.id.banner)).getRealCount());
        assertTrue(text(view, R.id.mqr_tip_org_service).contains("急诊"));
        assertEquals(5, ((GridView) view.findViewById(R.id.view_gird_org_service_bl)).getAdapter().getCount());
        assertEquals(6, ((GridView) view.findViewById(R.id.view_gird_org_service_cx)).getAdapter().getCount());

        ListView articles = view.findViewById(R.id.view_list_org_yjxc);
        Intent page = tap(row(articles, 0).findViewById(R.id.ll_orgservice_yjxc_item));
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The URL must carry the authorization, article id A003 and org id 1162. The URL is also
        // the assertion message, so a failure shows it.
        assertTrue(page.getStringExtra("extra.url"), page.getStringExtra("extra.url").matches("http://.*/pmArticleDet\\.html\\?authorization=.+&aid=A003&orgId=1162"));
        // The fourth article opens a fixed static page instead of the article template.
        assertTrue(tap(row(articles, 3).findViewById(R.id.ll_orgservice_yjxc_item)).getStringExtra("extra.url").endsWith("/html/pmcovid19.html"));
    }

    @Test
    public void mineShowsTheMemberAndPatientsAndOpensThePatientWithTheDictionaries() {
        logIn("13800000001", "Test1234");
        // The sex and family-relation dictionaries are saved to the local store before the tab
        // opens; the patient page's extras are expected to list them.
        new BasicDataDao(app).saveDictionary(new Gson().fromJson("{data:[{SEX_ID:'1',SEX_NAME:'男',STATUS:'1'},{SEX_ID:'2',SEX_NAME:'女',STATUS:'1'}]}",
                DictionaryReturnBean.class), "T_HA_DIC_SEX", "1");
        new BasicDataDao(app).saveDictionary(new Gson().fromJson("{data:[{FAMILY_RELAT_ID:'1',FAMILY_RELAT_NAME:'本人',STATUS:'1'},"
                + "{FAMILY_RELAT_ID:'6',FAMILY_RELAT_NAME:'女儿',SEX_ID:'2',STATUS:'1'}]}", DictionaryReturnBean.class), "T_HA_DIC_FAMILY_REL", "1");
        MineFragment mine = (MineFragment) tab(4).fragments[4];
        View view = mine.requireView();
        // The masked phone number appears once the member has loaded.
        await(() -> "138****0001".equals(text(view, R.id.tv_telno_tabme)));
        assertEquals("张伟", text(view, R.id.tv_memname_tabme));
        // Row 1 is the second patient, the daughter.
        View daughter = row(view.findViewById(R.id.list_paients), 1);
        assertEquals("张小雨 女 女儿", text(daughter, R.id.tv_ptName) + " " + text(daughter, R.id.tv_ptSex) + " " + text(daughter, R.id.tv_ptRelation));

        Map<String, Object> detail = params(tap(daughter));
        assertEquals("P1002", detail.get("pid"));
        // Dictionary entries arrive as lists of maps. Only the relation with id 6 shows up in
        // relationCode, together with its sexId.
        assertEquals("[{name=男, id=1}, {name=女, id=2}]", detail.get("sexCode").toString());
        assertEquals("[{sexId=2, name=女儿, id=6}]", detail.get("relationCode").toString());
        assertEquals("rallefen://flutterPage/settingPage", flutterRoute(tap(view.findViewById(R.id.iv_setting_tabme))));
        // The call card starts a dial intent for the hospital number.
        assertEquals("tel:5550100", tap(view.findViewById(R.id.cd_call)).getDataString());
    }

    @Test
    public void findADoctorShowsDepartmentsDiseasesAndDoctorsAndAsksForTheLogInFirst() {
        // No login here: find-a-doctor loads its data without a user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindDoctorFragment find = (FindDoctorFragment) main.fragments[MainActivity.TAB_FINDDOCTOR];
        // Waits until six doctors are loaded.
        await(() -> find.doctorAdapter.items.size() == 6);
        assertEquals("示例市第一人民医院", find.orgNameText.getText().toString());
        assertEquals(4, find.deptAdapter.getCount());
        assertEquals(4, find.diseaseLayout.getChildCount());
        RecyclerView doctors = find.requireView().findViewById(R.id.rv_find_doctor);
        View header = find.doctorAdapter.headerView;
        // row 0 is the header: the hospital, departments and diseases
        assertEquals("李明", text(row(doctors, 1), R.id.tv_find_doctor_item_docname));
        // Tapping a doctor without a user shows a two-button dialog, and its OK button opens the
        // login.
        row(doctors, 1).performClick();
        assertEquals(LoginActivity.class.getName(), tap(((TwoButtonDialog) ShadowDialog.getLatestDialog()).okButton).getComponent().getClassName());

        logIn("13800000001", "Test1234");
        // After login, the same row opens the doctor page with only doctorId in its params.
        assertEquals("{doctorId=D001}", params(tap(row(doctors, 1))).toString());
        Map<String, Object> dept = params(tap(row(header.findViewById(R.id.gv_find_doctor_dept), 0).findViewById(R.id.ll_decept_find_doctor_item)));
        // Department tiles pass flag 1, while disease tags pass flag 2.
        assertEquals(1, dept.get("flag"));
        assertEquals(2, params(tap(find.diseaseLayout.getChildAt(0).findViewById(R.id.tv_find_doctor_disease))).get("flag"));
        assertEquals("tel:01000000000", tap(header.findViewById(R.id.tv_find_doctor_dial)).getDataString());
    }

    @Test
    public void aFullPageLoadsTheNextPageAtTheEndAndAShortOneEndsTheList() {
        logIn("13800000001", "Test1234");
        DalviNorFragment doctors = (DalviNorFragment) tab(1).fragments[1];
        DalviNorListFragment service = (DalviNorListFragment) doctors.fragments.get(0);
        await(() -> service.items.size() == 4);
        // The first page of four items was short, so the adapter already treats the list as
        // complete.
        assertTrue(service.adapter.loadAll);
        // Builds a full page of 15 empty items and hands it straight to the list callback. After
        // this the list holds 15 items and the adapter expects more.
        StringBuilder page = new StringBuilder("{code:'success',data:[{}");
        for (int i = 1; i < 15; i++) page.append(",{}");
        new DalviNorListCallBack(service, DalviNorServiceBean.class, app).onSuccess(new Gson().fromJson(page + "]}", DalviNorServiceBean.class));
        assertTrue(service.adapter.hasMore);
        // the list's end is on screen: the server's page 2 is empty
        row(service.recyclerView, 0);
        await(() -> service.adapter.loadAll);
        assertEquals(2, service.pageIndex);
        assertEquals(15, service.items.size());
    }

    @Test
    public void anEmptyDoctorListOffersTheDoctorSearch() {
        // The second account has no followed doctors, so the list stays empty and shows the
        // find-doctor button.
        logIn("13900000002", "Pass5678");
        DalviNorFragment doctors = (DalviNorFragment) tab(1).fragments[1];
        doctors.tabLayout.getTabAt(1).select();
        DalviNorListFragment followed = (DalviNorListFragment) doctors.fragments.get(1);
        await(() -> followed.findDocButton.getVisibility() == View.VISIBLE);
        Intent search = tap(followed.findDocButton);
        assertEquals("rallefen://flutterPage/doctorListSearchPage", flutterRoute(search));
        // The search page receives exactly the serviceCode and titleCode params.
        assertEquals("[serviceCode, titleCode]", params(search).keySet().toString());
    }
}
