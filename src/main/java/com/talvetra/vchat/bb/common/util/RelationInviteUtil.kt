package com.talvetra.vchat.bb.common.util

import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.api.service.MentorService
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Answers a master/apprentice invite of a welcome card. The callback gets 0 and the server text
 * when the server took the answer, -1 and the error text otherwise. Accepting asks for a
 * confirmation first; refusing does not.
 */
object RelationInviteUtil {

    /**
     * Created on first use, so the service locator is not called until one of the methods below
     * runs.
     */
    private val mentorService: MentorService by lazy {
        ServiceLocator.instance.createDefaultService(MentorService::class.java)
    }

    /** This user (the teacher) takes studentId as apprentice. */
    @JvmStatic
    fun showStudentDialog(studentId: String?, manager: FragmentManager, callback: (Int, String?) -> Unit) {
        // The accept request is built and sent only inside the confirm listener, so closing the
        // dialog sends nothing and never calls the callback.
        CommonConfirmDialog.showAndGetTag(manager, "accept_student_invite", "收徒", "确定收Ta为徒吗？", null,
            CommonConfirmDialog.ClickListener { answer(mentorService.acceptStudent(studentId), callback) })
    }

    /** This user (the student) takes teacherId as master. */
    @JvmStatic
    fun showTeacherDialog(teacherId: String?, manager: FragmentManager, callback: (Int, String?) -> Unit) {
        CommonConfirmDialog.showAndGetTag(manager, "accept_teacher_invite", "拜师", "确定拜Ta为师吗？", null,
            CommonConfirmDialog.ClickListener { answer(mentorService.acceptTeacherInvite(teacherId), callback) })
    }

    @JvmStatic
    fun refuseStudentInvite(studentId: String?, callback: (Int, String?) -> Unit) {
        // Refusing is sent at once, with no confirmation dialog.
        answer(mentorService.refuseStudent(studentId), callback)
    }

    @JvmStatic
    fun refuseTeacherInvite(teacherId: String?, callback: (Int, String?) -> Unit) {
        answer(mentorService.refuseTeacher(teacherId), callback)
    }

    private fun <T> answer(call: Observable<VchatResponse<T>>, callback: (Int, String?) -> Unit) {
        // The request runs on the io scheduler and the callback on the main thread, so callers may
        // update views inside it.
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<T>> {
                // The disposable is not kept; nothing here cancels the request once it is sent.
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: VchatResponse<T>) {
                    // A response that arrives but is not ok still gives -1, along with the
                    // server's em text.
                    callback(if (response.isOk) 0 else -1, response.em)
                }

                override fun onError(e: Throwable) {
                    // A failed request also gives -1; the throwable's message may be null.
                    callback(-1, e.message)
                }

                override fun onComplete() {}
            })
    }
}
