/*
 * Message input that keeps @-mentions and one vote label as plain-text markers in the editable
 * text. A mention is a "[@|&#%#&|uid]" marker whose uid maps to a name in atUserNames. Callers add
 * names with putAtUsers, applyAtSpans then draws each known marker as "@name", and getRealAtMap
 * reports which mentions are still in the text. Typing "@" asks the listener to open contact
 * selection, and the vote label marker is covered by an image span built from the vote title.
 */
package com.talvetra.vchat.bb.common.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.galravan.mdlog.MDLog;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.entity.SelectAtUserInfo;
import com.talvetra.vchat.bb.common.entity.feed.VoteDateInfo;
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendMultiEmojiEditText extends GifEditText {
    /**
     * 在输入框中记录At列表
     */
    private Map<String /* uid */, String /* username */> atUserNames = new LinkedHashMap<>();
    /**
     * Group 1 captures a uid of five or more digits; for example, "[@|&#%#&|12345]" yields
     * "12345".
     */
    private final String atPattern = "\\[@\\|&#%#&\\|([0-9]{5,})\\]";
    private final String labelPattern = "\\[#\\|&\\#%\\#&\\|#\\]";
    /**
     * The literal label marker is 11 characters long, and setLabelImageSpan relies on that length.
     */
    private final String labelText = "[#|&#%#&|#]";

    private OnJumpListener jumpListener;

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        this.jumpListener = onJumpListener;
    }

    public interface OnJumpListener{
        void goToChooseContact();
    }
    public class AtInputFilter implements InputFilter {

        //当有@字符输入时，拉起好友列表
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Fires when the inserted source is exactly one @, either half- or full-width; pasted
            // text that merely contains @ does not trigger it.
            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")){
                if (jumpListener!=null){
                    //去选择人吧
                    jumpListener.goToChooseContact();
                }
            }
            // Returning the source keeps the typed character in the text.
            return source;
        }
    }

    public SendMultiEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        InputFilter[] filters = new InputFilter[2];
        filters[0] = new AtInputFilter();
        filters[1] = new InputFilter.LengthFilter(1000);
        // Replaces any filters set earlier, including one from XML, and caps the text at 1000
        // characters.
        setFilters(filters);
    }

    @Override
    public void insertText(CharSequence text, int to) {
        Editable editable = this.getText();
        if (editable != null) {
            // Inserts with emoji spans when emoji display is on; if there is no editable, the raw
            // text is appended instead.
            if (isShowEmojicon()) {
                editable.insert(to, applyEmojiSpans(text));
            } else {
                editable.insert(to, text);
            }

        } else {
            this.append(text);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // For a multi-line field with IME options, the flags handed to the keyboard drop
        // multi-line and no-enter-action so the keyboard shows its action key; the view's own
        // input type is unchanged.
        if (ic != null && (this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE && this.getImeOptions() != EditorInfo.IME_NULL) {
            EditorInfo editorInfo = outAttrs;
            editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            editorInfo.inputType &= ~InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        return ic;
    }

    /**
     * 移除指定At信息
     */
    public void removeAtUsers(Map<String, String> map) {
        if (CollectionUtil.isEmpty(map)){
            return;
        }
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
            atUserNames.remove(stringStringEntry.getKey());
        }
    }

    /**
     * 存入At用户信息
     */
    public void putAtUsers(Map<String, String> map) {
        atUserNames.putAll(map);
    }

    public void removeAtUsersFromText(Map<String, String> map) {
        if (CollectionUtil.isEmpty(map)){
            return;
        }
        removeAtUsers(map);
        // Only markers whose uid has a non-empty name in the given map are collected, so other
        // mentions stay in the text.
        Matcher matcher = Pattern.compile(atPattern).matcher(getText());

        SpannableString spannableString = new SpannableString(getText());
        List<SelectAtUserInfo> toBeDeleted = new ArrayList<>();
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String uid = matcher.group(1);
            String username = map.get(uid);
            if (!TextFormatUtils.isNullOrEmpty(username)) {
                toBeDeleted.add(new SelectAtUserInfo(uid, username, start, end));
            }
        }
        // 从后往前删除，避免前面的删除使后面的位置失效
        for (int i = toBeDeleted.size() - 1; i >= 0; i--) {
            SelectAtUserInfo item = toBeDeleted.get(i);
            getText().replace(item.getStart(), item.getEnd(), "");
        }
    }

    /**
     * 将包括用户id的字符串，替换为需要显示的Span
     */
    public void applyAtSpans() {
        Matcher matcher = Pattern.compile(atPattern).matcher(getText());

        SpannableString spannableString = new SpannableString(getText());
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String uid = matcher.group(1);
            String username = atUserNames.get(uid);
            // Markers with no known name stay as raw text.
            if (username != null)
                spannableString.setSpan(new AtMentionSpan("@" + username), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Keeps the cursor position; the overridden setText reapplies emoji spans.
        setTextKeepState(spannableString);
    }

    /**
     * 从输入框中获取适合发送信息的At用户列表
     */
    public Map<String, String> getRealAtMap() {
        Map<String, String> filteredAtMap = new HashMap<>();
        Matcher matcher = Pattern.compile(atPattern).matcher(getText());

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String uid = matcher.group(1);
            MDLog.i("DDD", "find:" + uid + "start:" + start + "end:" + end + matcher.group());
            // Only uids whose markers are still in the text are returned, so deleted mentions drop
            // out.
            filteredAtMap.put(uid, atUserNames.get(uid));
        }
        return filteredAtMap;
    }

    public void setLabelImageSpan(VoteDateInfo voteDateInfo){
        Matcher matcher = Pattern.compile(labelPattern).matcher(getText());
        int index = getSelectionStart();
        int end = getSelectionEnd();
        // With no label present, the current selection is replaced; otherwise the last label
        // marker found is replaced.
        while (matcher.find()) {
            index = matcher.start();
            end = matcher.end();
        }

        getText().replace(index,end,labelText);
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.feed_vote_title_icon);
        if (drawable!=null){
            EmojiSpan span = new EmojiSpan(getContext(),drawable,voteDateInfo.getTitle());
            // The span is built from the vote icon and title and covers exactly the 11 marker
            // characters.
            getText().setSpan(span,index,index+11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public Editable getTextNoLabelText(){
        Matcher matcher = Pattern.compile(labelPattern).matcher(getText());
        // Works on a copy, so the field's own text keeps the label.
        Editable copy = Editable.Factory.getInstance().newEditable(getText());
        while (matcher.find()) {
            copy.replace(matcher.start(),matcher.end(),"");
        }
        MDLog.i("DDD","afterText:"+copy);
        return copy;
    }

    public boolean hasNoLabel(){
        boolean hasLabel = false;
        Matcher matcher = Pattern.compile(labelPattern).matcher(getText());
        while (matcher.find()){
            MDLog.i("DDD","find:"+matcher.group());
            hasLabel = true;
        }
        // True only when no label marker is in the text.
        return !hasLabel;
    }





}
