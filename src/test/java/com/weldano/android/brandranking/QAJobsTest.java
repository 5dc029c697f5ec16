/*
 * Exercises the question-and-answer screens against the seeded server: the home screen's question
 * tab with paging, asking, a question's detail with its answers, answering, avatars that open
 * profile cards, and a user's own questions and answers. Rows are read by binding adapter views
 * directly, so pull lists count their refresh header at position 0. Screens needing a login send
 * the user to the login screen first. After an ask or answer screen finishes, its result code is
 * fed back with receiveResult and the list is expected to reload.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldano.android.brandranking.fragment.home.FAQFragment;
import com.weldano.android.brandranking.view.AbPullListView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * Question list, ask (an empty question refused), a question with its answers, answer, a user's card
 * from an avatar, my questions and my answers.
 */
public class QAJobsTest extends AppTest {

    /** A text of the list row at this position (headers counted) as the adapter binds it. */
    private static String row(ListView l, int position, int id) {
        // Binds a fresh row at this adapter position, so the text is what the adapter sets,
        // whether or not the row is on screen.
        return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
    }

    /** Rows of a pull list, without its refresh header, load-more footer and extra headers. */
    private static int rows(ListView l) {
        // Subtracts the refresh header and the load-more footer, then every header beyond the
        // first; a detail list with one question header and two answers has 5 entries and 2
        // headers, giving 5 - 2 - 1 = 2.
        return l.getAdapter().getCount() - 2 - (l.getHeaderViewsCount() - 1);
    }

    @Test
    public void questionListPagesAndAskingListsTheNewQuestionFirst() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        ((RadioButton) home.findViewById(R.id.home_tab_faq)).performClick();
        settle();
        View faq = null;
        // faq stays null if the tab did not create an FAQFragment.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FAQFragment) {
                faq = f.getView();
            }
        }
        AbPullListView l = (AbPullListView) faq.findViewById(R.id.ask_listview);
        assertEquals(10, rows(l));
        // Position 1 is the first question, since the refresh header takes position 0.
        assertEquals("运动后多久可以吃饭？", row(l, 1, R.id.ask_content));
        assertEquals("张三", row(l, 1, R.id.asker));
        assertEquals("暂无回答", row(l, 1, R.id.as_peopcomit_count));
        l.getFooterView().performClick();
        settle();
        // The server holds 12 questions (checked below), so the second page brings the count to
        // 11.
        assertEquals(11, rows(l)); // the question under review is not listed
        assertEquals("2人回答", row(l, 11, R.id.as_peopcomit_count));
        l.getFooterView().performClick();
        settle();
        // A third load finds nothing: it shows a toast and hides the footer.
        assertEquals("没有更多内容了", toast());
        assertEquals(View.GONE, l.getFooterView().getVisibility());
        // Position 11 is the last of the 11 rows.
        l.performItemClick(null, 11, 0);
        assertEquals("1", next(home).getStringExtra("faq_id"));

        click(faq, R.id.iask_btn);
        // Asking while logged out opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        login("zhangsan");
        click(faq, R.id.iask_btn);
        Intent open = next(home);
        YourAskActivity ask = start(YourAskActivity.class, open);
        click(root(ask), R.id.right_text);
        assertEquals("描述不能为空", toast());
        assertFalse(ask.isFinishing());
        // An empty question is refused: the screen stays open and nothing is saved.
        assertEquals(12, server.rows("questions").size());

        type(ask, R.id.iask_content, "游泳需要每天练吗？");
        click(root(ask), R.id.right_text);
        assertEquals("提问成功", toast());
        // Result code 369 is what the home screen reacts to; feeding it back below makes the list
        // reload with the new question first.
        assertEquals(369, shadowOf(ask).getResultCode());
        assertTrue(ask.isFinishing());
        List<Map<String, Object>> q = server.rows("questions");
        assertEquals("游泳需要每天练吗？", q.get(12).get("content"));
        // The new row sits at index 12, after the 12 seeded questions.
        assertEquals("1", q.get(12).get("uid"));
        shadowOf(home).receiveResult(open, 369, null);
        settle();
        assertEquals("游泳需要每天练吗？", row(l, 1, R.id.ask_content));

        // the search screen's "ask" opens the same screen once logged in
        SearchMultiActivity search = start(SearchMultiActivity.class, new Intent());
        click(root(search), R.id.searchfaq_enter_tw);
        assertEquals(YourAskActivity.class.getName(), next(search).getComponent().getClassName());
    }

    @Test
    public void questionShowsItsAnswersAndANewAnswerListsUnderIt() {
        FAQDetailActivity d = start(FAQDetailActivity.class, new Intent().putExtra("faq_id", "1"));
        AbPullListView l = (AbPullListView) d.findViewById(R.id.ask_list);
        // Position 1 is the question header; answers follow from position 2.
        assertEquals("问：新手跑步每次跑多久合适？", row(l, 1, R.id.faqdetail_ask));
        assertEquals("2人回答", row(l, 1, R.id.faqdetail_count));
        assertEquals("张三", text(root(d), R.id.title_middle));
        assertEquals(2, rows(l));
        assertEquals("王强", row(l, 2, R.id.faqlist_answer_name));
        assertEquals("刚开始每次20到30分钟就够了。", row(l, 2, R.id.faqlist_answer_content));
        assertEquals("李敏教练", row(l, 3, R.id.faqlist_answer_name));

        click(root(d), R.id.right_text);
        assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
        // This account has a password other than the default, so both are passed.
        login("xiaohong", "654321");
        assertEquals("1", MyApplication.getMap().get("login"));
        click(root(d), R.id.right_text);
        Intent open = next(d);
        IAnswerActivity a = start(IAnswerActivity.class, open);
        assertEquals("新手跑步每次跑多久合适？", text(root(a), R.id.title_middle));
        click(root(a), R.id.right_text);
        assertEquals("回答内容不能为空", toast());
        type(a, R.id.iask_content, "每周三次，每次半小时。");
        click(root(a), R.id.right_text);
        assertEquals("提交成功", toast());
        // Result code 400 makes the detail screen reload; afterwards there are three answers and
        // the header's count reads "3人回答".
        assertEquals(400, shadowOf(a).getResultCode());
        // Index 3 is the new answer, after the three seeded ones.
        Map<String, Object> answer = server.rows("answers").get(3);
        assertEquals("1", answer.get("qid"));
        assertEquals("5", answer.get("uid"));

        shadowOf(d).receiveResult(open, 400, null);
        settle();
        assertEquals(3, rows(l));
        assertEquals("3人回答", row(l, 1, R.id.faqdetail_count));
        assertEquals("小红", row(l, 4, R.id.faqlist_answer_name));
        assertEquals("每周三次，每次半小时。", row(l, 4, R.id.faqlist_answer_content));

        // Question 12 is the one under review: answering it is refused with a toast and no screen
        // opens.
        FAQDetailActivity review = start(FAQDetailActivity.class, new Intent().putExtra("faq_id", "12"));
        click(root(review), R.id.right_text);
        assertEquals("未审核通过的提问不能回答", toast());
        assertEquals(null, next(review));
    }

    @Test
    public void avatarOpensACoachsCardOrAnyoneElsesCardFilled() {
        FAQDetailActivity d = start(FAQDetailActivity.class, new Intent().putExtra("faq_id", "1"));
        ListView l = (ListView) d.findViewById(R.id.ask_list);
        // Position 2 is the first answer, written by a coach, so its avatar opens the coach card.
        l.getAdapter().getView(2, null, l).findViewById(R.id.fqlist_headimg).performClick();
        Intent coach = next(d);
        assertEquals(CoachCardActivity2.class.getName(), coach.getComponent().getClassName());
        CoachCardActivity2 c = start(CoachCardActivity2.class, coach);
        assertEquals("王强", text(root(c), R.id.tv_name));
        assertEquals("健身", text(root(c), R.id.tv_sport));
        assertEquals("200元/小时", text(root(c), R.id.textview_price));

        SSFAQResultActivity s = start(SSFAQResultActivity.class, new Intent().putExtra("name", "膝盖"));
        ListView sl = (ListView) s.findViewById(R.id.listView);
        // This asker is not a coach, so the avatar opens MyCardActivity3, filled in from the
        // user's profile.
        sl.getAdapter().getView(1, null, sl).findViewById(R.id.asker_img).performClick();
        Intent person = next(s);
        assertEquals(MyCardActivity3.class.getName(), person.getComponent().getClassName());
        MyCardActivity3 m = start(MyCardActivity3.class, person);
        assertEquals("张三", text(root(m), R.id.mycard3_tv_name));
        assertEquals("广东省 广州市", text(root(m), R.id.mycard3_tv_addrees));
        assertEquals("喜欢跑步和篮球", text(root(m), R.id.mycard3_introduce));
    }

    @Test
    public void myQuestionsAndMyAnswersListAndOpenTheQuestion() {
        login("zhangsan");
        PF_MyAnswerActivity a = start(PF_MyAnswerActivity.class, new Intent());
        View asks = a.getFragmentManager().findFragmentById(R.id.myask_fragment).getView();
        View answers = a.getFragmentManager().findFragmentById(R.id.myanswer_fragment).getView();
        // Both fragments live in one activity and only one is shown at a time; tapping
        // answer_answer swaps them.
        assertTrue(asks.isShown());
        ListView al = (ListView) asks.findViewById(R.id.ask_list);
        assertEquals(6, rows(al));
        assertEquals("运动后多久可以吃饭？", row(al, 1, R.id.as_content));
        // Position 6 is the last of the six rows and opens question 1.
        al.performItemClick(null, 6, 0);
        assertEquals("1", next(a).getStringExtra("faq_id"));
        click(root(a), R.id.answer_answer);
        assertFalse(asks.isShown());
        assertTrue(answers.isShown());
        // This student account has no answers, so the empty label shows.
        assertEquals(View.VISIBLE, answers.findViewById(R.id.not_data_textview).getVisibility());

        login("limin");
        a = start(PF_MyAnswerActivity.class, new Intent());
        answers = a.getFragmentManager().findFragmentById(R.id.myanswer_fragment).getView();
        ListView nl = (ListView) answers.findViewById(R.id.answer_list);
        assertEquals(2, rows(nl));
        assertEquals("可以，配合饮食控制效果更好。", row(nl, 1, R.id.as_content));
        assertEquals("1人回答", row(nl, 1, R.id.as_peopcomit_count));
        // Position 2 is the second answer row; it opens the question that answer belongs to.
        nl.performItemClick(null, 2, 0);
        Intent open = next(a);
        assertEquals(FAQDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("faq_id"));
    }
}
