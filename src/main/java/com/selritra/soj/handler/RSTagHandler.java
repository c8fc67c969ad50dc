/*
 * Builds and parses HTML snippets where user names are wrapped in custom cp<id> tags, turning each
 * into a clickable span. The static generate methods emit this markup for likes and comments;
 * Html.fromHtml passes the unknown cp tags to handleTag, which records where the tag's text begins
 * and, at the closing tag, attaches a GameSpan holding the parsed id and that text. Clicks go to
 * the HtmlTagClickListener given at construction.
 */
package com.selritra.soj.handler;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selritra.common.bean.ridershelp.RidersHelpDiscussBean;
import com.selritra.common.bean.road.RoadStateDiscuss;
import com.selritra.soj.utils.ZXHLog;

import java.util.Locale;

import org.xml.sax.XMLReader;

public class RSTagHandler implements Html.TagHandler {
    public static final String TAG = "cp";
    private static final String SENDBACK = "回复";
    /**
     * Set at each opening tag and read at the next closing tag, so one tag's span is computed at a
     * time.
     */
    private int startIndex = 0;
    private int stopIndex = 0;
    private HtmlTagClickListener listener;

    public RSTagHandler(HtmlTagClickListener lis) {
        this.listener = lis;
    }
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
            XMLReader xmlReader) {
        // Any tag name beginning with cp is handled here; all other tags are left alone.
        if (tag.startsWith(TAG)) {
            if (opening) {
                startGame(tag, output, xmlReader);
            } else {
                endGame(tag, output, xmlReader);
            }
        }
    }
    /**
     * 生成点赞连接
     */
    public static String generateLikeString(String name,int id) {
        // Example: name abc and id 42 give <font color='#019C9E'><cp42 >abc</cp42></font>, with
        // the name HTML-encoded so it cannot add tags; a null name becomes the text null through
        // String.valueOf.
        return String.format(Locale.getDefault(), "<font color='#019C9E'><%s%d >%s</%s%d></font>,", TAG, id,TextUtils.htmlEncode(String.valueOf(name)),TAG,id);
    }

    /*
     * 生成url 连接
     */
    public static String generateCommentString(RidersHelpDiscussBean discuss) {
        // Stays empty for a null discuss, for reply_user_id below 0, and for a reply whose
        // reply_nick_name is empty.
        String ss = "";
        if (discuss==null) {
            ss = "";
        }else if(discuss.reply_user_id == 0){//非回复
            ss  =  String.format(Locale.getDefault(), "<font color='#019C9E'><%s%d >%s</%s%d></font>:%s", TAG, discuss.user_id,TextUtils.htmlEncode(String.valueOf(discuss.nick_name)),TAG,discuss.user_id,TextUtils.htmlEncode(String.valueOf(discuss.content)));
        }else if(discuss.reply_user_id >0 && !TextUtils.isEmpty(discuss.reply_nick_name)){//回复类型
            // Reply form: sender link, the 回复 word, a link for the replied-to user, then :content;
            // each user gets its own cp tag so both names are clickable.
            ss  =  String.format(Locale.getDefault(), "<font color='#019C9E'><%s%d >%s</%s%d></font>%s<font color='#019C9E'><%s%d >%s</%s%d></font>:%s", 
                    TAG, discuss.user_id,TextUtils.htmlEncode(String.valueOf(discuss.nick_name)),TAG,discuss.user_id,SENDBACK,TAG,discuss.reply_user_id,TextUtils.htmlEncode(discuss.reply_nick_name),TAG,discuss.reply_user_id,TextUtils.htmlEncode(String.valueOf(discuss.content)));
        }
        return ss;
    }
    /*
     * 生成url 连接
     */
    public static String generateCommentString(RoadStateDiscuss discuss) {
    	// Same markup as the RidersHelpDiscussBean overload, built from a road-state comment.
    	String ss = "";
    	if (discuss==null) {
    		ss = "";
    	}else if(discuss.reply_user_id == 0){//非回复
    		ss  =  String.format(Locale.getDefault(), "<font color='#019C9E'><%s%d >%s</%s%d></font>:%s", TAG, discuss.user_id,TextUtils.htmlEncode(String.valueOf(discuss.nick_name)),TAG,discuss.user_id,TextUtils.htmlEncode(String.valueOf(discuss.content)));
    	}else if(discuss.reply_user_id >0 && !TextUtils.isEmpty(discuss.reply_nick_name)){//回复类型
    		ss  =  String.format(Locale.getDefault(), "<font color='#019C9E'><%s%d >%s</%s%d></font>%s<font color='#019C9E'><%s%d >%s</%s%d></font>:%s", 
    				TAG, discuss.user_id,TextUtils.htmlEncode(String.valueOf(discuss.nick_name)),TAG,discuss.user_id,SENDBACK,TAG,discuss.reply_user_id,TextUtils.htmlEncode(discuss.reply_nick_name),TAG,discuss.reply_user_id,TextUtils.htmlEncode(String.valueOf(discuss.content)));
    	}
    	return ss;
    }
    public void startGame(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
    }

    public void endGame(String tag, Editable output, XMLReader xmlReader) {
        // The span covers text appended since the opening tag: if output held 2 chars then and abc
        // was added, the span is 2 to 5 and its name is abc.
        stopIndex = output.length();
        int id = getId(tag);
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the clickable range.
        output.setSpan(new GameSpan(id,output.subSequence(startIndex, stopIndex).toString(),listener), startIndex, stopIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class GameSpan extends ClickableSpan implements View.OnClickListener {
        private int id;
        private String name;
        private HtmlTagClickListener listener;

        public GameSpan(int id,String name,HtmlTagClickListener l) {
            this.id = id;
            this.name = name;
            this.listener = l;
        }

        @Override
        public void onClick(View widget) {
            ZXHLog.d("System.out", "on html click id is " + id);
            // With no listener the click is only logged.
            if (listener!=null) {
                listener.onHtmlTagClick(name, id);
            }
        }
    }

    private int getId(String gameTag) {
        int id = 0;
        // Strips the cp prefix: cp42 gives 42 and a bare cp gives 0; the rest must be decimal
        // digits or parseInt throws NumberFormatException.
        String idStr = gameTag.substring(TAG.length(), gameTag.length());
        if (!TextUtils.isEmpty(idStr)) {
            id = Integer.parseInt(idStr);
        }
        return id;
    }

    public interface HtmlTagClickListener{
        public void onHtmlTagClick(String name,int id);
    }
}
