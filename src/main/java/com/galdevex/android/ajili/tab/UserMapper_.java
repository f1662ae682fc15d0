/*
 * Generated subclass that builds and wires UserMapper. getInstance_ returns one shared instance
 * per BeanHolder context, or a fresh instance for any other context. init_ injects the server and
 * context, then calls init(). requestUsers is overridden so that the inherited request runs on the
 * AndroidAnnotations background executor instead of the caller's thread.
 */
package com.galdevex.android.ajili.tab;

import android.content.Context;

import com.galdevex.android.ajili.net.VelisServer_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;

public final class UserMapper_ extends UserMapper {

    private Context context_;
    private Object rootFragment_;

    private UserMapper_(Context context) {
        context_ = context;
    }

    private UserMapper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * On the first lookup through a BeanHolder the bean is stored before init_ runs, so lookups
     * made during initialization get the same instance.
     */
    public static UserMapper_ getInstance_(Context context) {
        if (context instanceof BeanHolder) {
            BeanHolder beanHolder = ((BeanHolder) context);
            UserMapper_ bean = beanHolder.getBean(UserMapper_.class);
            if (bean == null) {
                bean = new UserMapper_(context);
                beanHolder.putBean(UserMapper_.class, bean);
                bean.init_();
            }
            return bean;
        }
        UserMapper_ bean = new UserMapper_(context);
        bean.init_();
        return bean;
    }

    private void init_() {
        // The server and context fields are assigned before init(), so init can rely on both.
        server = VelisServer_.getInstance_(context_);
        context = context_;
        init();
    }

    @Override
    protected void requestUsers() {
        // The task has an empty id, no delay and an empty serial. Any throwable from the inherited
        // call goes to the default uncaught-exception handler instead of being lost on the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UserMapper_.super.requestUsers();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
