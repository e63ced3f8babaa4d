/*
 * Process-wide event dispatcher: bindContainerAndHandler pairs a container with a handler,
 * tryToRegisterIfNot adds that pair to the shared list, post delivers an event by reflection to
 * each public one-argument onEvent method that accepts it, and unregister drops every pair of a
 * container.
 */
package net.mirerex.cheyouyoushop.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件中心：把 post 的事件交给每个已注册处理者中参数类型能接收它的 onEvent 方法；
 * 处理者随它所在的页面销毁而注销（BaseActivity.onDestroy）
 */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private final List<HandlerBinding> mBindings = new ArrayList<HandlerBinding>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public static HandlerBinding bindContainerAndHandler(Object container, SimpleEventHandler handler) {
        return new HandlerBinding(container, handler);
    }

    public void post(Object event) {
        // Loops over a copy, so handlers that register or unregister during dispatch change only
        // later posts.
        for (HandlerBinding binding : new ArrayList<HandlerBinding>(mBindings)) {
            for (Method method : binding.handler.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // All matching overloads run, e.g. a String event reaches both onEvent(String) and
                // onEvent(Object) of the same handler.
                if ("onEvent".equals(method.getName()) && types.length == 1 && types[0].isInstance(event)) {
                    try {
                        // 匿名处理者类不是 public，须先放开访问
                        method.setAccessible(true);
                        method.invoke(binding.handler, event);
                    } catch (Exception e) {
                        // A failing handler ends delivery to the handlers after it.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * 注销容器上的所有处理者
     */
    public void unregister(Object container) {
        for (HandlerBinding binding : new ArrayList<HandlerBinding>(mBindings)) {
            // Identity match: only bindings built with this very object are removed.
            if (binding.container == container) {
                mBindings.remove(binding);
            }
        }
    }

    public static class HandlerBinding {

        private final Object container;
        private final SimpleEventHandler handler;

        HandlerBinding(Object container, SimpleEventHandler handler) {
            this.container = container;
            this.handler = handler;
        }

        public void tryToRegisterIfNot() {
            // equals is not overridden here, so contains finds only this same object; a fresh
            // binding of the same pair is added again.
            if (!INSTANCE.mBindings.contains(this)) {
                INSTANCE.mBindings.add(this);
            }
        }
    }
}
