/*
 * Robolectric tests of the business card screens. They cover the card list in CardFragment and
 * CardListActivity, creating a card through its field editors, searching with a stored history,
 * liking and reporting another user's card, choosing shown fields and sharing, editing and
 * deleting one's own card, and navigating to a card's address. Editor screens are opened and
 * closed with open and back from MeJobsTest, which pass each child's result to its parent. card
 * looks up the server's cards table by user id, so the tests can check what has been saved and
 * when. Which user is logged in decides whether a card shows owner controls or the report button.
 */
package com.weldano.android.brandranking;

import static com.weldano.android.brandranking.MeJobsTest.back;
import static com.weldano.android.brandranking.MeJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.fragment.home.CardFragment;
import com.weldano.android.brandranking.global.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.AppServer;

import java.util.List;
import java.util.Map;

/** Business cards of the older version: list, create, view, like and report, search, delete. */
public class CardJobsTest extends AppTest {

    /**
     * Compares with toString, so a userId stored as a number or as text both match the given
     * string. Returns the first match, or null when the user has no card; tests use the null to
     * prove nothing was saved yet.
     */
    static Map<String, Object> card(AppServer s, String userId) {
        for (Map<String, Object> c : s.rows("cards")) {
            if (userId.equals(c.get("userId").toString())) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void theCardListShowsTheCardsOpensOneAndNavigatesToItsAddress() {
        // A bare FragmentActivity hosts the fragment, and executePendingTransactions attaches it
        // before settle lets it load.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CardFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        settle();
        // the location stand-in's position is kept for the card screens
        assertEquals("23.138", MyApplication.map.get("currentcoodx"));
        ListView list = (ListView) host.findViewById(R.id.cardlist_listview);
        // Row 0 is the card whose user id is 3, as the uid extra below shows.
        View wang = row(list, 0);
        assertEquals("王强", text(wang, R.id.card_show_name));
        assertEquals("强哥健身", text(wang, R.id.cardlist_netshop));
        assertEquals("张三", text(row(list, 1), R.id.card_show_name));
        // Each row has two tap areas: card_enter_linear opens the card by user id, and
        // card_navaddress_linear opens car navigation with the card's coordinates passed as
        // strings.
        wang.findViewById(R.id.card_enter_linear).performClick();
        Intent card = next(host);
        assertEquals(MyCardActivity2.class.getName(), card.getComponent().getClassName());
        assertEquals("3", card.getStringExtra("uid"));
        wang.findViewById(R.id.card_navaddress_linear).performClick();
        Intent nav = next(host);
        assertEquals(CarNavActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("22.541", nav.getStringExtra("bean_coordx"));
        assertEquals("114.059", nav.getStringExtra("bean_coordy"));
        // my card: login first, then the page that offers to create one
        click(root(host), R.id.enter_mycard);
        // While logged out, the my-card button starts the login screen; after login the same tap
        // goes on to the create-card page.
        assertEquals(LoginActivity.class.getName(), next(host).getComponent().getClassName());
        login("zhaolei");
        click(root(host), R.id.enter_mycard);
        Intent mine = next(host);
        assertEquals(PF_MyBusinessCard_NotEasitActivity.class.getName(), mine.getComponent().getClassName());
        // Here cardBean carries an int, whereas CardListActivity sends a serialized CardBean under
        // the same key.
        assertEquals(331, mine.getIntExtra("cardBean", 0));
    }

    @Test
    public void aCardIsCreatedFieldByFieldAndSavedOnce() {
        login("zhaolei");
        // Started directly with the same int extra that the card list sends for a user who has no
        // card.
        PF_MyBusinessCard_NotEasitActivity none = start(PF_MyBusinessCard_NotEasitActivity.class,
                new Intent().putExtra("cardBean", 331));
        click(root(none), R.id.enter_create_card);
        // Each field is edited in its own screen; for every field, open starts the child and back
        // then returns its result to the editor, in that order.
        EditCarActivity edit = open(none, EditCarActivity.class);
        click(root(edit), R.id.ec_nickname);
        NikeChengForCardActivity nick = open(edit, NikeChengForCardActivity.class);
        type(nick, R.id.modify_nicheng, "赵教练");
        click(root(nick), R.id.right_text);
        back(edit, nick);
        click(root(edit), R.id.ec_mobile);
        ModifyCardPhoneActivity phone = open(edit, ModifyCardPhoneActivity.class);
        type(phone, R.id.modify_cardphone, "13900000004");
        click(root(phone), R.id.right_text);
        back(edit, phone);
        click(root(edit), R.id.ec_address);
        ModifyNavAddressActivity map = open(edit, ModifyNavAddressActivity.class);
        type(map, R.id.searchEditText, "广州塔");
        click(root(map), R.id.text_search);
        // Searching a place and then choosing it fills both the address text and the coordinates
        // that the save writes.
        click(root(map), R.id.choose_position);
        back(edit, map);
        assertEquals("赵教练", text(root(edit), R.id.ec_nickname));
        // nothing is stored before the editor's finish button
        assertEquals(null, card(server, "4"));
        // The editor's right_text saves all fields in one go, and the card row then holds what the
        // three child screens returned.
        click(root(edit), R.id.right_text);
        Map<String, Object> c = card(server, "4");
        assertEquals("赵教练", c.get("nickname"));
        assertEquals("13900000004", c.get("mobile"));
        assertEquals("广州市海珠区阅江西路222号", c.get("address"));
        assertEquals("23.113", c.get("coordX"));
        assertEquals("113.331", c.get("coordY"));
        // The app's cached user bean takes the new nickname too.
        assertEquals("赵教练", MyApplication.getInstance().getBean().getNickname());
        // Returning the editor's result to the create page also finishes that page.
        back(none, edit);
        assertTrue(none.isFinishing());
    }

    @Test
    public void cardsAreSearchedByNameAndTheWordIsKept() {
        SearchCardActivity a = start(SearchCardActivity.class, new Intent());
        search(a, "张");
        ListView list = (ListView) a.findViewById(R.id.pull_listView);
        // Counts only data rows by subtracting the header and footer views of pull_listView from
        // the adapter count.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("张三", text(row(list, 0), R.id.card_show_name));
        // searcard_linear_one stays hidden while there are results and shows for a word that
        // matches nothing, as at the end of this test.
        assertEquals(View.GONE, a.findViewById(R.id.searcard_linear_one).getVisibility());
        row(list, 0).findViewById(R.id.card_enter_linear).performClick();
        assertEquals("1", next(a).getStringExtra("uid"));
        // The history is stored in the network_url preferences as words each followed by a comma,
        // newest first. Three searches therefore leave three entries, with the last word at the
        // front and a trailing comma.
        assertEquals("张,", a.getSharedPreferences("network_url", 0).getString("historyCards", null));
        search(a, "张三");
        search(a, "三");
        assertEquals("三,张三,张,", a.getSharedPreferences("network_url", 0).getString("historyCards", null));
        search(a, "无此人");
        assertEquals(View.VISIBLE, a.findViewById(R.id.searcard_linear_one).getVisibility());
    }

    @Test
    public void anotherUsersCardIsLikedUnlikedAndReported() {
        // Logged in as someone other than the card's owner, so the individuation entry is hidden
        // and praise and report are offered.
        login("zhaolei");
        MyCardActivity2 a = start(MyCardActivity2.class, new Intent().putExtra("uid", "1"));
        assertEquals("张三", text(root(a), R.id.mycard_name));
        // the owner shows WeChat but not Weibo to others
        assertEquals(View.VISIBLE, a.findViewById(R.id.ln_cardmenu_weichat).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ln_cardmenu_sinawb).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mycard_individuation).getVisibility());
        // Praise toggles. The first tap stores a likes row of type 7 and shows a count of 1; the
        // second tap removes the row, and the count view turns empty instead of showing 0.
        click(root(a), R.id.img_praise);
        assertEquals("点赞", toast());
        assertEquals("1", text(root(a), R.id.mycard_praise));
        assertEquals(1, server.rows("likes").stream().filter(l -> "7".equals(l.get("type"))).count());
        click(root(a), R.id.img_praise);
        assertEquals("取消赞", toast());
        assertEquals("", text(root(a), R.id.mycard_praise));
        assertEquals(0, server.rows("likes").stream().filter(l -> "7".equals(l.get("type"))).count());

        click(root(a), R.id.mycard_jubao_btn);
        // The report dialog is read through its decor view, because its views live in the dialog
        // window and not in the activity.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Submitting with no reason checked is refused with a toast.
        click(dialog, R.id.jubao_submit);
        assertEquals("请选择举报的原因", toast());
        ((CheckBox) dialog.findViewById(R.id.checked_two)).setChecked(true);
        click(dialog, R.id.jubao_submit);
        assertEquals("举报成功", toast());
        List<Map<String, Object>> reports = server.rows("reports");
        assertEquals(1, reports.size());
        // The report row holds the card's user id and one flag per reason checkbox: with only the
        // second box checked, n1 is 0 and n2 is 1.
        assertEquals("1", reports.get(0).get("cid"));
        assertEquals("0", reports.get(0).get("n1"));
        assertEquals("1", reports.get(0).get("n2"));
    }

    @Test
    public void theOwnerChoosesWhatOthersSeeAndSharesTheCard() {
        // As the owner, the report button is hidden and the individuation entry opens the
        // visibility settings.
        login("zhangsan");
        MyCardActivity2 a = start(MyCardActivity2.class, new Intent().putExtra("uid", "1"));
        assertEquals(View.GONE, a.findViewById(R.id.mycard_jubao_btn).getVisibility());
        click(root(a), R.id.mycard_individuation);
        IndividuationActivity in = open(a, IndividuationActivity.class);
        assertTrue(((CheckBox) in.findViewById(R.id.in_weixin)).isChecked());
        ((CheckBox) in.findViewById(R.id.in_weixin)).setChecked(false);
        ((CheckBox) in.findViewById(R.id.in_sinaweibo)).setChecked(true);
        click(root(in), R.id.right_text);
        back(a, in);
        // Saving individuation updates the server card's display flags, stored as booleans, and
        // also the cached user bean.
        Map<String, Object> c = card(server, "1");
        assertEquals(false, c.get("weixinDisplay"));
        assertEquals(true, c.get("sinaWeiboDisplay"));
        assertEquals(true, MyApplication.getInstance().getBean().isSinaWeiboDisplay());

        click(root(a), R.id.mycard_share);
        Intent share = next(a);
        assertEquals("张三", share.getStringExtra("share_who"));
        assertEquals("1", share.getStringExtra("share_who_id"));
        ShareDetailActivity sd = start(ShareDetailActivity.class, share);
        assertEquals("张三的名片", text(root(sd), R.id.sd_text));
        click(root(sd), R.id.sd_share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_gird);
        // Tapping grid item 0 sends through the WeChat API, and that call is read back from the
        // log under the WXAPI tag.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
        String sent = logs.get(logs.size() - 1).msg;
        assertTrue(sent, sent.startsWith("share: SendMessageToWX scene=0 title=张三的名片 "));
        // The shared link is Constants.ShareCardUrl followed by the owner's id; scene 0 and the
        // title are checked at the start of the same log line.
        assertTrue(sent, sent.endsWith(Constants.ShareCardUrl + "1"));
    }

    @Test
    public void theOwnerEditsAndDeletesTheCard() {
        login("zhangsan");
        CardBean mine = new CardBean();
        mine.setUserId(1);
        // MyCardActivity receives a CardBean with only the user id set and still shows the name,
        // which therefore comes from the server.
        MyCardActivity a = start(MyCardActivity.class, new Intent().putExtra("cardBean", mine));
        assertEquals("张三", text(root(a), R.id.mycard_name));
        click(root(a), R.id.mycard_more_btn);
        // Edit and delete sit in the popup behind the more button, reached through Robolectric's
        // latest popup window.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.mycard_edit);
        EditCarActivity edit = open(a, EditCarActivity.class);
        assertEquals("张三", text(root(edit), R.id.ec_nickname));
        click(root(edit), R.id.ec_nickname);
        NikeChengForCardActivity nick = open(edit, NikeChengForCardActivity.class);
        type(nick, R.id.modify_nicheng, "张三丰");
        click(root(nick), R.id.right_text);
        // an editor opened from an existing card saves its field at once
        assertEquals("张三丰", card(server, "1").get("nickname"));
        back(edit, nick);
        // Pressing back on the editor and passing its result up makes the card screen show the new
        // name.
        edit.onBackPressed();
        back(a, edit);
        assertEquals("张三丰", text(root(a), R.id.mycard_name));

        click(root(a), R.id.mycard_more_btn);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.mycard_delete);
        // Delete asks for confirmation; the positive button removes the server row and finishes
        // the card screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(null, card(server, "1"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCardsAddressOpensTheNavigatorFromHere() {
        CarNavActivity a = start(CarNavActivity.class, new Intent().putExtra("bean_address", "深圳市福田区")
                .putExtra("bean_coordx", "22.541").putExtra("bean_coordy", "114.059"));
        click(root(a), R.id.right_text);
        Intent navi = next(a);
        assertEquals(BNavigatorActivity.class.getName(), navi.getComponent().getClassName());
        // The navigator gets doubles: the end point parsed from the card's string coordinates, and
        // the start point from the stored current position.
        assertEquals(22.541, navi.getDoubleExtra("end_lat", 0), 1e-9);
        assertEquals(23.138, navi.getDoubleExtra("start_lat", 0), 1e-9);
        assertEquals("正在导航到深圳市福田区", text(root(start(BNavigatorActivity.class, navi)), R.id.bn_text));
    }

    @Test
    public void theCardListScreenListsCardsAndOpensMyCardAndTheSearch() {
        login("zhangsan");
        CardListActivity a = start(CardListActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.cardlist_listview);
        assertEquals("王强", text(row(list, 0), R.id.card_show_name));
        assertEquals("张三", text(row(list, 1), R.id.card_show_name));
        // the guide shows until it is tapped once
        click(root(a), R.id.cardlist_guide_bg);
        assertEquals(View.GONE, a.findViewById(R.id.cardlist_guide_bg).getVisibility());
        // The cardlist_first flag in the first_time preferences turns false once the guide is
        // tapped.
        assertEquals(false, a.getSharedPreferences("first_time", 0).getBoolean("cardlist_first", true));
        click(root(a), R.id.enter_mycard);
        Intent mine = next(a);
        assertEquals(MyCardActivity.class.getName(), mine.getComponent().getClassName());
        // For a logged-in user with a card, my card opens MyCardActivity with a serialized
        // CardBean instead of the create page.
        assertEquals("张三", ((CardBean) mine.getSerializableExtra("cardBean")).getNickname());
        assertEquals("张三", text(root(start(MyCardActivity.class, mine)), R.id.mycard_name));
        click(root(a), R.id.search_card_enter_linear);
        assertEquals(SearchCardActivity.class.getName(), next(a).getComponent().getClassName());
        click(root(a), R.id.right_more_img);
        // right_more_img shows a popup, checked through Robolectric's latest popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
