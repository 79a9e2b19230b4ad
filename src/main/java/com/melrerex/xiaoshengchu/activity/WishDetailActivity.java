package com.melrerex.xiaoshengchu.activity;

/**
 * A wish (a question of type voluntary) in detail: the same screen as a question's.
 */
public class WishDetailActivity extends QuestionDetailActivity {
}
