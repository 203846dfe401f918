/*
 * String keys for content templates, plus two helpers that pick a drawable by name through
 * reflection on R.drawable. A key such as "bar" becomes the field name ico_bar or ico_bar_2, and
 * that field's int resource id is set on the ImageView.
 */
package com.lanvenia.yixun.model;

import android.widget.ImageView;

import com.lanvenia.yixun.R;

import java.lang.reflect.Field;

/**
 * 描述 : 所有的模板</br>
 */
public class Template {

	public static final String CIRCUS_TROUP = "circusTroup";// 马戏团
	public static final String CINEMA = "cinema";// 电影
	public static final String MAGIC = "magic";// 魔术
	public static final String BOWLING = "bowling";// 保龄球
	public static final String GE_WU_JU = "geWuJu";// 歌舞剧
	public static final String DRAMA = "drama";// 话剧
	public static final String VOCAL_CONCERT = "vocalConcert";// 演唱会
	public static final String PAINTING_SHOW = "paintingShow";// 绘画
	public static final String FOLKART = "folkArt";// 民间艺术
	public static final String MUSIC_CONCERT = "musicConcert";// 音乐会
	public static final String WRITE_SHOW = "writeShow";// 炫舞张扬
	public static final String CROSSTALK_PIECES = "crosstalkPieces";// 相声小品
	public static final String BILLIARDS = "billiards";// 台球
	public static final String ACROBATICS = "acrobatics";// 杂技
	public static final String OPERA = "opera";// 歌剧
	public static final String KTV = "ktv";// 娱乐电影
	public static final String BAR = "bar";// 酒吧
	public static final String CHILD_PLAY = "childPlay";// 儿童剧
	public static final String SHOOT_SHOW = "shootShow";// 射击
	public static final String GAME_CENTER = "gamecenter";// 游戏厅
	public static final String TICKET = "ticket";// 票卷
	public static final String MOVIE = "movie";// 电影

	/**
	 * 从模板从获取树形图icon
	 */
	public static void getIconWithTemplate(String name, ImageView view) {
		try {
			// The lookup needs the exact drawable name; an unknown name throws
			// NoSuchFieldException, which is caught below, so the view keeps whatever image it
			// already had.
			Field field = R.drawable.class.getDeclaredField("ico_" + name);
			// The field is static, so the argument passed to getInt is ignored and any object
			// would do.
			view.setImageResource(field.getInt("ico_" + name));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到更多 获取大的图片 ： 2张 有阴影（获取到的样式）
	 */
	public static void getAllIconWithTemplate(String name, ImageView view) {
		try {
			Field field = R.drawable.class.getDeclaredField("ico_" + name + "_2");
			view.setImageResource(field.getInt("ico_" + name + "_2"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
