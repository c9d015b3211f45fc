/*
 * Shared RxJava error consumer that ignores every Throwable, for subscriptions that need an error
 * handler but have no use for the error.
 */
package app.net;

import io.reactivex.functions.Consumer;

/**
 * 在不关心错误怎么处理的情况下单纯的吃掉这些错误
 */
public final class ErrorSwallower implements Consumer<Throwable> {

    public static final ErrorSwallower instance = new ErrorSwallower();

    /**
     * Private, so the shared instance is the only one.
     */
    private ErrorSwallower(){

    }

    @Override
    public void accept(Throwable throwable) {
        //DO NOTHING
    }
}
