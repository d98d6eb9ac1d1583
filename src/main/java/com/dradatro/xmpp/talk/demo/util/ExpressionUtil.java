/*
 * Turns emoticon codes in chat text into inline images. loadMap parses an asset XML through
 * parseXML, keeps the parsed list in a static field and returns it as a map from code to drawable
 * field name. getExpressionString wraps the text and calls dealExpression. For each code the
 * pattern finds, dealExpression looks that name up on R.drawable by reflection and covers the code
 * with an ImageSpan.
 */
package com.dradatro.xmpp.talk.demo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.example.com.example.lawpersonal.R;
import com.dradatro.xmpp.talk.demo.bean.Head;
import com.pridenix.xmpp.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 表情转换的工具类
 * 
 *
 */
public class ExpressionUtil {
	
	/**
	 * Default pattern: two CJK ideographs (U+4E00 to U+9FA5) or two ASCII letters inside square
	 * brackets, such as "[ab]", so every match is four characters.
	 */
	public static String zhengze = "\\[[\u4E00-\u9FA5]{2}\\]|\\[[A-Za-z]{2}\\]"; 
	/**
	 * Set by loadMap to the entries last parsed from the asset.
	 */
	public static ArrayList<Head> parseXML;
	
	/**
	 * 从xml文件当中读取出表情的集合
	 * @param context
	 * @return
	 */
	public static HashMap<String, String> loadMap(Context context){
		HashMap<String, String> maps = new HashMap<String, String>();
		try {
			InputStream is;
			is = context.getResources().getAssets().open("biaoqing.xml");
			parseXML = parseXML(is);
			is.close();
			System.out.println("长度"+parseXML.size());
		} catch (IOException e) {
			System.out.println("读取失败");
			e.printStackTrace();
		}
	   
	    
	    // A later entry with the same name replaces the earlier one in the map.
	    for (int i = 0; i < parseXML.size(); i++) {
			maps.put(parseXML.get(i).getName(), parseXML.get(i).getValue());
		}
		return maps;
	}
	
	/**
	 * 从start位置开始查找表情文字，并替换成对应的表情图片
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @param map
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void dealExpression(Context context,SpannableString spannableString, Pattern patten, int start,Map<String,String> map) throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		// Each call spans only the first usable match at or after start, then recurses past it and
		// breaks, so each further code adds one level of recursion.
		while (matcher.find()) {
			String key = matcher.group();
			// Upper-casing makes "[ab]" and "[AB]" look up the same key, so letter codes must be
			// stored in upper case in the map.
			key = key.toUpperCase();
			// Every call builds a new matcher that starts at index 0, so matches handled by
			// earlier calls are skipped here.
			if (matcher.start() < start) {
				continue;
			}
			// For a four-character code found at index 2, end is 6, the index just past the
			// closing bracket.
			int end = matcher.start() + key.length();
			//下面这一部分是用反射去获得资源R下面的ID
			//通过Field的get(Object obj)方法，当Field为static的时候，这里obj就没有什么意义了，直接填null就可以了
			if(map.get(key)!=null){
				// The map value is used as a field name; if R.drawable has no such field,
				// NoSuchFieldException ends the whole scan in the caller's catch.
				Field field= R.drawable.class.getDeclaredField(map.get(key));
				int resId = Integer.parseInt(field.get(null).toString());
				if (resId != 0) {
					Drawable d = context.getResources().getDrawable(resId);
					LogUtil.i("表情id--------------"+resId);
			        // Bounds are set to the image's own size so the span has a size to draw at.
			        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			        //这里就开始设置表情，这个ImageSpan好像是有对齐方式的设置的，默认是底部
			        ImageSpan span = new ImageSpan(d);
			        //SPAN_INCLUSIVE_EXCLUSIVE="前面的包括，后面的不包括"，这里即是[smilea]前面的[的前一个格引用到（包括）"]"后面一个格就是不计算在内了
			        spannableString.setSpan(span, matcher.start(), end,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					if(end<spannableString.length()){
						dealExpression(context, spannableString,  patten, end,map);
					}
				}
			}else{
				// A code with no map entry stays as text, and scanning resumes just after it.
				if(end<spannableString.length()){
					dealExpression(context, spannableString,  patten, end,map);
				}
			}
			
			
			break;
		}
	}
	
	/**
	 * 逐个的去匹配表情
	 * @param context
	 * @param str
	 * @param zhengze
	 * @return
	 */
	public static SpannableString getExpressionString(Context context,
			String str, String zhengze,Map<String,String> map) {
		
		SpannableString spannableString = new SpannableString(str);
		// Case-insensitive, so lower- and upper-case letter codes both match.
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			// Any exception stops the scan; spans already set stay in the returned string.
			dealExpression(context, spannableString, sinaPatten, 0,map);
		} catch (Exception e) {

		}
		
		return spannableString;
	}
	
	/**
	 * 到时候些方法得到转换成表情的SpannableString直接返回
	 */
	public static SpannableString getExpressionString(Context context,
			Spanned message, String zhengze,Map<String,String> map) {
		// Building from a Spanned keeps the message's existing spans along with its text.
		SpannableString spannableString = new SpannableString(message);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, 0,map);
		} catch (Exception e) {
			Log.e("dealExpression",e.getMessage());
		}
		return spannableString;
	}
	
	//这里生成的是一个泛型为 Head的集合数据
		public static ArrayList<Head>parseXML(InputStream in) {
			// The list is created only when START_DOCUMENT is seen; on an error, the entries read
			// so far, or null, are returned.
			ArrayList<Head> students = null;
			try {
				Head stu = null;
				// 1,创建xml解析器的工厂。
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// 2.由工厂创建解析器,
				XmlPullParser pullParser = factory.newPullParser();
				// 3.给解析器添加解析源。
				pullParser.setInput(in, "UTF-8");
				// 4.取出事件，开始阅读
				int eventType = pullParser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						students = new ArrayList<Head>();
						break;
					case XmlPullParser.START_TAG:
						// Each dict element gives one entry: its first attribute becomes the code
						// and its text becomes the drawable field name.
						if("dict".equals(pullParser.getName())){
							stu = new Head();
							stu.setName(pullParser.getAttributeValue(0));
							// nextText leaves the parser on the element's end tag, so next()
							// carries on after it.
							stu.setValue(pullParser.nextText());
							students.add(stu);
							stu =null;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = pullParser.next();//解析下一个事件
				}
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return students;
		}

}
