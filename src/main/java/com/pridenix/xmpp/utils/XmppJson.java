/*
 * Converts chat Body objects to and from a flat JSON object used as message text. toJSONString
 * writes a fresh id from createMessageId on every call, so serialising the same Body twice yields
 * two different ids. toJsonObject rebuilds a Body from received text.
 */
package com.pridenix.xmpp.utils;

import com.pridenix.xmpp.element.Body;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class XmppJson {

	public static String toJSONString(Body body) {

		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			// types 2 and 3 carry a file url instead of text content
			if(body.getMessageType()==2||body.getMessageType()==3){
				jsonStringer.key("XMPP_MESSAGECONTENT").value(body.getFileUrl());
			}else{
				jsonStringer.key("XMPP_MESSAGECONTENT").value(body.getContent());
			}
			jsonStringer.key("XMPP_MESSAGEID").value(createMessageId());
			jsonStringer.key("name").value(body.getNamefrom());
			jsonStringer.key("nameto").value(body.getNameto());
			jsonStringer.key("XMPP_MESSAGEFROM").value(body.getMessageFrom());
			jsonStringer.key("XMPP_MESSAGETO").value(body.getMessageTo());
			jsonStringer.key("XMPP_MESSAGETYPE").value(body.getMessageType());
			jsonStringer.key("XMPP_MESSAGEVOICETIME").value(body.getVoiceTime());
			jsonStringer.key("shijian").value(body.getSendTime());
			jsonStringer.key("XMPP_MESSAGESENDUSERHEADERIMG").value(body.getSendUserHeaderImg());
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}

	/**
	 * Reads only a subset of the keys that toJSONString writes; the id and jids are
	 * not restored. If any required key is missing, parsing stops there and the fields filled so
	 * far remain.
	 */
	public static Body toJsonObject(String json) {
		Body body = new Body();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			body.setNamefrom(jsonObject.getString("name"));
			body.setNameto(jsonObject.getString("nameto"));
			// Content is always read from XMPP_MESSAGECONTENT, so for types 2 and 3 the file url
			// written there lands in the content field rather than in fileUrl.
			body.setContent(jsonObject.getString("XMPP_MESSAGECONTENT"));
			body.setMessageType(jsonObject.getInt("XMPP_MESSAGETYPE"));
			body.setVoiceTime(jsonObject.getInt("XMPP_MESSAGEVOICETIME"));
			body.setSendTime(jsonObject.getLong("shijian"));
			body.setSendUserHeaderImg(jsonObject.getString("XMPP_MESSAGESENDUSERHEADERIMG"));
		} catch (JSONException e) {
			// If the text is not valid JSON at all, the constructor throws before any setter runs
			// and the fresh, empty Body is returned; null is never returned.
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * The id is a 14-digit local timestamp followed by a random signed int. A random value of -42
	 * appends "-42", so ids vary in length and may contain a minus sign. Two ids made in the same
	 * second differ only in the random part.
	 */
	public static String createMessageId() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = simpleDateFormat.format(new Date());
		Random random = new Random();
		int num = random.nextInt();
		return date + num;
	}
}
