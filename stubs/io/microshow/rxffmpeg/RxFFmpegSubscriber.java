// Stand-in for RxFFmpeg (not served): turns a command's reports into onProgress, then onFinish, onCancel or onError.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Only the first finish or cancel report is passed on; later end reports are dropped.
 */
public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    private boolean ended;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress progress) {
        if (progress.state == RxFFmpegProgress.STATE_RUNNING) {
            onProgress(progress.progress, progress.progressTime);
        } else if (!ended) {
            ended = true;
            if (progress.state == RxFFmpegProgress.STATE_FINISH) onFinish();
            else onCancel();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        onError(throwable.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
