/*
 * Robolectric tests drive the older personal-centre, registration, coach-card, question and
 * favourites screens. Each test may first log in, then either starts an activity or hosts a
 * fragment in a bare Activity. It then types and clicks through the base class helpers and checks
 * toasts, records read back from the test server, result intents and the next activity started.
 * The tab helper swaps one fragment after another into the same host, so the favourites test reads
 * four tabs in turn after seeding likes over HTTP.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.weldano.android.brandranking.fragment.myfavorite.Favo_BrandFragment;
import com.weldano.android.brandranking.fragment.myfavorite.Favo_CompanyFragment;
import com.weldano.android.brandranking.fragment.myfavorite.Favo_NewsFragment;
import com.weldano.android.brandranking.fragment.myfavorite.Favo_RankFragment;
import com.weldano.android.brandranking.fragment.register.RegPhoneYzmFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import afinal.http.AjaxCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/**
 * Older version: nickname and introduction editors, head image, the phone and SMS
 * code step of registration, the old coach card with its experience and service pages, the old
 * question search and search screen.
 */
public class OldCentreJobsTest extends AppTest {

    @Test
    public void theNicknameEditorSavesTheNameAndHandsItBack() {
        // Logging in first lets the save reach zhangsan's server record, which is read back at the
        // end of the test.
        login("zhangsan");
        // The current nickname arrives in the "value" extra and must appear in the editor before
        // any change.
        NiChengActivity a = start(NiChengActivity.class, new Intent().putExtra("value", "张三"));
        assertEquals("张三", text(root(a), R.id.modify_nicheng));
        // Two spaces are refused as an empty nickname, so blank input counts as empty here.
        type(a, R.id.modify_nicheng, "  ");
        click(root(a), R.id.right_text);
        assertEquals("昵称不能为空", toast());
        // Eleven characters, one over the ten-character limit named in the toast.
        type(a, R.id.modify_nicheng, "一二三四五六七八九十壹");
        click(root(a), R.id.right_text);
        assertEquals("昵称长度不得超过10个字", toast());
        type(a, R.id.modify_nicheng, "小张");
        click(root(a), R.id.right_text);
        assertEquals("小张", server.findUser("zhangsan").get("nickname"));
        // The new name is handed back in the "nikename" extra, the key as the code spells it, and
        // the editor finishes after saving.
        assertEquals("小张", shadowOf(a).getResultIntent().getStringExtra("nikename"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theIntroductionIsSavedOrHandedBackToTheCardBeingCreated() {
        login("zhangsan");
        ModifyIntroduceActivity a = start(ModifyIntroduceActivity.class, new Intent().putExtra("value", "旧简介"));
        assertEquals("旧简介", text(root(a), R.id.modify_introduce));
        // Builds 81 copies of one character (81 NUL chars, each replaced), one over the
        // 80-character limit.
        type(a, R.id.modify_introduce, new String(new char[81]).replace('\0', '字'));
        click(root(a), R.id.right_text);
        assertEquals("简介请输入不超过80个字", toast());
        type(a, R.id.modify_introduce, "喜欢跑步");
        click(root(a), R.id.right_text);
        assertEquals("喜欢跑步", server.findUser("zhangsan").get("personInfo"));
        assertEquals("喜欢跑步", shadowOf(a).getResultIntent().getStringExtra("value"));

        // With flag "create_card" the editor only hands the text back for the card being built;
        // the last assert shows the saved profile still holds "喜欢跑步".
        ModifyIntroduceActivity card = start(ModifyIntroduceActivity.class, new Intent().putExtra("flag", "create_card"));
        type(card, R.id.modify_introduce, "名片简介");
        click(root(card), R.id.right_text);
        assertEquals("名片简介", shadowOf(card).getResultIntent().getStringExtra("value"));
        assertEquals("喜欢跑步", server.findUser("zhangsan").get("personInfo"));
    }

    @Test
    public void theHeadImageShowsTheDefaultForAnEmptyUrlAndATouchClosesIt() {
        // An empty "value" URL makes the screen fall back to the default_headimg drawable, checked
        // through the resource it was created from.
        HeadimgActivity a = start(HeadimgActivity.class, new Intent().putExtra("value", ""));
        assertEquals(R.drawable.default_headimg,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.headimg_big_img)).getDrawable()).getCreatedFromResId());
        // A single ACTION_DOWN at (10, 10) is enough to close the screen; no UP event is sent.
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theSmsStepRegistersTheUserWithThePhoneAndRefusesAWrongCode() {
        // The fragment reads the username and password chosen in earlier steps from the
        // application map, so they must be put there before it is created.
        MyApplication.getMap().put("reg_username", "xiaoli");
        MyApplication.getMap().put("reg_userpwd", "abc123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The registration fragment is hosted in a plain Activity; executePendingTransactions
        // makes its view exist before root(host) is read.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, RegPhoneYzmFragment.Instance(0)).commit();
        host.getFragmentManager().executePendingTransactions();
        View v = root(host);
        // Submit starts disabled.
        assertTrue(!v.findViewById(R.id.reg_submit).isEnabled());
        // Seven digits fail the phone-number format check before any code is sent.
        type(host, R.id.register_phonenum, "1380000");
        click(v, R.id.yzm_send);
        assertEquals("手机号码格式错误，请重新输入", toast());
        type(host, R.id.register_phonenum, "13900000009");
        click(v, R.id.yzm_send);
        // The code the server generated for this number is read back so the test can enter both a
        // wrong and a right one.
        String code = server.smsCode("13900000009");
        // Picks a code sure to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(host, R.id.register_yzm, code.equals("000000") ? "111111" : "000000");
        click(v, R.id.reg_submit);
        assertEquals("验证码错误，请重新填写", toast());
        type(host, R.id.register_yzm, code);
        click(v, R.id.reg_submit);
        assertEquals("注册成功，自动返回登陆页", toast());
        // Success stores the phone on the user created from the map's username and finishes the
        // host activity.
        assertEquals("13900000009", server.findUser("xiaoli").get("mobile"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void theOldCoachCardShowsTheCoachAndOpensExperienceServiceAndBooking() {
        // coachUid "2" selects the seeded coach whose name, sport and price are checked below.
        CoachCardActivity a = start(CoachCardActivity.class, new Intent().putExtra("coachUid", "2"));
        View v = root(a);
        // The guide overlay shows on first start and a click on it hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.coach_gudie).getVisibility());
        click(v, R.id.coach_gudie);
        assertEquals(View.GONE, a.findViewById(R.id.coach_gudie).getVisibility());
        assertEquals("李敏", text(v, R.id.tv_name));
        assertEquals("瑜伽", text(v, R.id.tv_sport));
        assertEquals("150元/小时", text(v, R.id.textview_price));
        // No one is logged in during this test, so booking leads to the login screen.
        click(v, R.id.coach_btn);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        click(v, R.id.rl_teaching_year);
        Intent years = next(a);
        assertEquals(TeachingExperienceActivity.class.getName(), years.getComponent().getClassName());
        // The card's own intent is passed to the experience screen so it gets the same extras the
        // card sent.
        TeachingExperienceActivity t = start(TeachingExperienceActivity.class, years);
        ListView list = (ListView) t.findViewById(R.id.lv_teaching_experience);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 of the experience list carries the begin date and content of the first entry.
        assertEquals("2011年03月", text(row(list, 0), R.id.teaching_time_begin));
        assertEquals("某瑜伽馆全职教练", text(row(list, 0), R.id.teaching_content));

        // Clicks still go to the card's root view; starting the other screens does not replace it
        // in the test.
        click(v, R.id.rl_teaching_sport);
        Intent serve = next(a);
        assertEquals("2", serve.getStringExtra("coachUid"));
        // The service screen receives the coach id and shows the area, features and a list of
        // places.
        ServeActivity s = start(ServeActivity.class, serve);
        assertEquals("天河区", text(root(s), R.id.serve_place));
        assertEquals("产后恢复、体态矫正", text(root(s), R.id.serve_feature));
        ListView places = (ListView) s.findViewById(R.id.lv_serve);
        assertEquals(2, places.getAdapter().getCount());
        // Row 1 is the second of the two places.
        assertEquals("广州市天河公园", text(row(places, 1), R.id.choose_place));
    }

    @Test
    public void theOldQuestionSearchListsMatchesOpensOneAndKeepsTheWord() {
        SearchFAQActivity a = start(SearchFAQActivity.class, new Intent());
        search(a, "吃饭");
        ListView list = (ListView) a.findViewById(R.id.pull_listView);
        // A match for "吃饭" appears as the first row's question text.
        assertEquals("运动后多久可以吃饭？", text(row(list, 0), R.id.ask_content));
        // With matches found, the no-result panel stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ts_relative_one).getVisibility());
        list.performItemClick(null, 1, 0);
        assertEquals(FAQDetailActivity.class.getName(), next(a).getComponent().getClassName());
        // The searched word is kept in the "network_url" preferences under "historyFaqs", each
        // word followed by a comma.
        assertEquals("吃饭,", a.getSharedPreferences("network_url", 0).getString("historyFaqs", null));
        search(a, "没有这个问题");
        // A search with no match shows the panel; its ask button needs a login, so a logged-out
        // user is sent to LoginActivity.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ts_relative_one).getVisibility());
        click(root(a), R.id.searchfaq_enter_tw);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void theOldSearchScreenClearsWhatWasTyped() {
        SearchActivity2 a = start(SearchActivity2.class, new Intent());
        type(a, R.id.searchEditText, "瑜伽");
        // The clear button appears once there is text, and after clearing becomes INVISIBLE, not
        // GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_clear).getVisibility());
        click(root(a), R.id.button_clear);
        assertEquals("", text(root(a), R.id.searchEditText));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.button_clear).getVisibility());
    }

    @Test
    public void theOldPersonalCentresShowTheUserAndOpenTheirRows() {
        SearchCardActivity search = start(SearchCardActivity.class, new Intent());
        // The personal-centre icon on the card search opens PersonalCenterActivity; the intent is
        // kept to start that screen after login.
        click(root(search), R.id.left_title_per_center_img);
        Intent open = next(search);
        assertEquals(PersonalCenterActivity.class.getName(), open.getComponent().getClassName());
        // Logged out, the favourites row of the second centre leads to login.
        PersonalCenterActivity2 out = start(PersonalCenterActivity2.class, new Intent());
        click(root(out), R.id.pfmenu_myfavorite);
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());

        login("zhangsan");
        // After login both centres, one started from the kept intent, must show the user and open
        // the same row targets.
        Activity[] centres = {start(PersonalCenterActivity.class, open), start(PersonalCenterActivity2.class, new Intent())};
        for (Activity a : centres) {
            View v = root(a);
            assertEquals("张三", text(v, R.id.username_text));
            // The guide overlay hides on click, as on the coach card.
            click(v, R.id.personalcenter_guide_bg);
            assertEquals(View.GONE, a.findViewById(R.id.personalcenter_guide_bg).getVisibility());
            // rows and screens are parallel arrays: the row at index i must open screens[i], so
            // both must keep the same order.
            int[] rows = {R.id.pfmenu_info, R.id.pfmenu_myfavorite, R.id.pfmenu_myask, R.id.pfmenu_mymessage,
                    R.id.pfmenu_feedback, R.id.pfmenu_setting};
            Class<?>[] screens = {PF_InfoActivity2.class, PF_FavoriteActivity.class, PF_MyAnswerActivity.class,
                    MyNewsActivity.class, UserFeedBackActivity.class, SettingActivity.class};
            for (int i = 0; i < rows.length; i++) {
                click(v, rows[i]);
                assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
            }
        }
    }

    /** Hosts an old favourites tab and returns its list. */
    private static ListView tab(Activity host, android.app.Fragment f) {
        // replace rather than add, so each tab swaps out the previous one in the same host;
        // settle() runs before the list is read so its rows have loaded.
        host.getFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
        host.getFragmentManager().executePendingTransactions();
        settle();
        return (ListView) f.getView().findViewById(R.id.listView);
    }

    @Test
    public void theOldFavouriteTabsListRankingsBrandsDealersAndNewsOpenThemAndDeleteOne() {
        login("zhangsan");
        // Three likes are posted through the app's own HTTP client, each path appended to
        // Constants.addIlike; settle() afterwards lets them reach the server before any tab loads.
        for (String like : new String[] {"1/1", "2/1", "3/2"}) {
            new MFinalHttp<String>().PostNormal(Constants.addIlike + like, null, new AjaxCallBack<String>() {});
        }
        settle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView ranks = tab(host, new Favo_RankFragment());
        assertEquals("跑鞋品牌榜", text(row(ranks, 0), R.id.brand_title));
        // Position 1 opens RankingActivity with the ranking's id as an int "id" extra, here 1.
        ranks.performItemClick(null, 1, 0);
        Intent open = next(host);
        assertEquals(RankingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));

        ListView brands = tab(host, new Favo_BrandFragment());
        assertEquals("疾风", text(row(brands, 0), R.id.brand_title));
        assertEquals("跑鞋、运动服", text(row(brands, 0), R.id.brand_content));
        brands.performItemClick(null, 1, 0);
        assertEquals(BrandActivity.class.getName(), next(host).getComponent().getClassName());
        // Reuses the swipe-to-delete helper from MeJobsTest on the first brand row.
        MeJobsTest.swipeDelete(brands, 0);
        assertEquals("删除成功", toast());
        // After the delete no stored like may have type "2".
        for (Map<String, Object> k : server.rows("likes")) {
            assertTrue(!"2".equals(k.get("type")));
        }

        ListView dealers = tab(host, new Favo_CompanyFragment());
        assertEquals("运动汇商城", text(row(dealers, 0), R.id.company_title));
        dealers.performItemClick(null, 1, 0);
        assertEquals(DealerActivity.class.getName(), next(host).getComponent().getClassName());

        ListView news = tab(host, new Favo_NewsFragment());
        // Header and footer rows are subtracted so that exactly one data row, the liked news item,
        // remains.
        assertEquals(1, news.getAdapter().getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount());
        news.performItemClick(null, 1, 0);
        assertEquals(InformationDetailsActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void theOldQuestionListOpensAQuestionAsksForLoginAndShowsTheMenu() {
        FAQsActivity a = start(FAQsActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.ask_listview);
        // The question list shows the seeded question without any search.
        assertEquals("运动后多久可以吃饭？", text(row(list, 0), R.id.ask_content));
        list.performItemClick(null, 1, 0);
        // The question's id travels as the string extra "faq_id".
        assertEquals("11", next(a).getStringExtra("faq_id"));
        // Asking a question while logged out leads to login.
        click(root(a), R.id.iask_btn);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        click(root(a), R.id.left_title_per_center_img);
        assertEquals(PersonalCenterActivity2.class.getName(), next(a).getComponent().getClassName());
        click(root(a), R.id.right_more_img);
        // The more menu is a popup, taken as the latest one the application shadow recorded.
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        android.widget.GridView others = (android.widget.GridView) menu.getContentView().findViewById(R.id.menu_grid2);
        // Item 2 of the second menu grid opens the card list.
        others.performItemClick(null, 2, 0);
        assertEquals(CardListActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
