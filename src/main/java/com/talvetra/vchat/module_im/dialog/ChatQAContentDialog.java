/*
 * Bottom-sheet dialog that shows one question with a list of answer options and lets the user pick
 * one and send it. newInstance packs the question and a source string into the fragment arguments,
 * and onViewCreated reads them back, fills the option list and wires the two buttons. Tapping an
 * option stores its id and enables send. Send reports the source, question id and option id
 * through QaCallback and then dismisses. Change asks the callback for another question, which the
 * caller pushes in through updateQuestion. setCallback must run before any tap; without a
 * callback, send only dismisses and change does nothing.
 */
package com.talvetra.vchat.module_im.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment;
import com.talvetra.vchat.module_im.adapter.InviteAnswerAdapter;
import com.talvetra.vchat.module_im.api.response.IMQaQuestionResponse;
import com.talvetra.vchat.module_im.entity.OptionBean;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ChatQAContentDialog extends BaseBottomSheetDialogFragment {
    /**
     * Read by every PatchProxy.proxy call in this class. When a call reports isSupported, the
     * method returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView sendButton;
    private TextView questionText;
    private InviteAnswerAdapter optionAdapter;
    private IMQaQuestionResponse question;
    /**
     * Set only by an option tap and read on send. The send button stays disabled until a tap has
     * set it.
     */
    private String selectedOptionId;
    private String source;
    private QaCallback callback;

    public static ChatQAContentDialog newInstance(IMQaQuestionResponse question, String source){
        // Because this method is static, the proxy gets a null receiver and the static flag is
        // true.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{question, source}, null, changeQuickRedirect,true,34715, new Class[]{IMQaQuestionResponse.class, String.class}, ChatQAContentDialog.class);
        if (proxyResult.isSupported) {
            return (ChatQAContentDialog)proxyResult.result;
        }
        Bundle args = new Bundle();
        ChatQAContentDialog fragment = new ChatQAContentDialog();
        // These two keys must match the ones read back in onViewCreated.
        args.putSerializable("question_data", question);
        args.putString("question_source", source);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect,false,34716, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View)proxyResult.result;
        }
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.dialog_chat_qa_content, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect,false,34717, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        RecyclerView answersList = view.findViewById(R.id.qa_message_answers);
        questionText = view.findViewById(R.id.qa_message_question);
        TextView changeButton = view.findViewById(R.id.qa_message_change_tv);
        sendButton = view.findViewById(R.id.qa_message_send_iv);
        // Send starts disabled so it cannot fire before an option is chosen.
        sendButton.setEnabled(false);
        // Arguments are read here, so question and source stay null until the view has been
        // created.
        if (getArguments() != null) {
            question = (IMQaQuestionResponse) getArguments().getSerializable("question_data");
            source = getArguments().getString("question_source");
        }
        // If there is no question or its option list is empty, no adapter is created and the
        // question text stays unset. optionAdapter then remains null, and updateQuestion checks
        // for that.
        if (question != null && question.getOptions() != null && !question.getOptions().isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            optionAdapter = new InviteAnswerAdapter(question.getOptions());
            optionAdapter.setListener(new InviteAnswerAdapter.AnswerActionListener() {
                @Override
                public void onAnswerTapped(View anchor, OptionBean option) {
                    if (PatchProxy.proxy(new Object[]{anchor, option}, this, changeQuickRedirect,false,34721, new Class[]{View.class, OptionBean.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    selectedOptionId = option.getId();
                    // Gives the send button its active background; updateQuestion puts back the
                    // inactive one.
                    sendButton.setBackgroundResource(R.drawable.shape_gradient_03f2e0_0cc8f7);
                    sendButton.setEnabled(true);
                }

                @Override
                public void onAnimationFinished(OptionBean optionBean) {

                }
            });
            answersList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            answersList.setLayoutManager(layoutManager);
            answersList.setAdapter(optionAdapter);
            if (question.getQuestion() != null) {
                questionText.setText(question.getQuestion().getName());
            }
        }
        changeButton.setOnClickListener(this::onChangeClick);
        // expandSheet submits the chosen answer and closes the sheet.
        sendButton.setOnClickListener(this::expandSheet);
    }

    private void onChangeClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect,false,34720, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Ignores the tap when isNoDoubleClick returns false.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        if (callback != null) {
            // Falls back to an empty id when the question or its inner question is missing, so the
            // callback never receives null from this line.
            String qid = question != null && question.getQuestion() != null ? question.getQuestion().getId() : "";
            callback.onChangeQuestion(qid);
        }
    }

    private void expandSheet(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect,false,34719, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            // Nothing is reported when there is no inner question, but the sheet is dismissed in
            // every case.
            if (question != null && question.getQuestion() != null) {
                callback.onSubmitAnswer(source, question.getQuestion().getId(), selectedOptionId);
            }
        }
        dismiss();
    }

    /**
     * Swaps the shown question in place, for example after onChangeQuestion. It touches sendButton
     * and questionText, so it must run after onViewCreated. A null or option-less question is
     * ignored, and the old question stays.
     */
    public void updateQuestion(IMQaQuestionResponse next) {
        if (PatchProxy.proxy(new Object[]{next}, this, changeQuickRedirect,false,34718, new Class[]{IMQaQuestionResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (next == null || next.getOptions() == null || next.getOptions().isEmpty()) {
            return;
        }
        // The new options have no selection yet, so send goes back to disabled with the inactive
        // background.
        sendButton.setEnabled(false);
        sendButton.setBackgroundResource(R.drawable.shape_20000000_corner_50);
        if (optionAdapter != null) {
            optionAdapter.replaceAnswers(next.getOptions());
        }
        if (next.getQuestion() != null) {
            questionText.setText(next.getQuestion().getName());
        }
        // Stored after the views are updated, so later send and change taps use the new question's
        // id. expandAfterLayout is then called with the new content in place.
        question = next;
        expandAfterLayout();
    }

    public void setCallback(QaCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host. onSubmitAnswer receives the source given to newInstance, the
     * current question id and the id of the tapped option.
     */
    public interface QaCallback {
        void onSubmitAnswer(String source, String questionId, String selectedOptionId);

        void onChangeQuestion(String previousQuestionId);
    }
}
