/*
 * Hands items from any number of producer threads to one consumer thread, which calls the callback
 * for each item in arrival order. enqueue starts the consumer lazily and wakes it. The thread ends
 * after a quiet spell, and the next enqueue starts a fresh one. The queue object is the lock for
 * both the items and the consumerThread reference.
 */
package com.cm.base.infoc.base;

import com.cm.base.infoc.util.InfocLogger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 多线程队列处理类
 */
public final class MessageQueue<E>{

    /**
     * 对象队列
     */
    final Queue<E> queue = new LinkedList<E>();

    /**
     * 队列回调类
     */
    final Consumer<E> callback;

    /**
     * 消费者等待时间
     */
    int waitTimeout = 17000;

    /**
     * 是否首次启动消费线程，首次启动时先延迟再消费
     */
    boolean firstStart = true;

    /**
     * 消费线程
     */
    Thread consumerThread = null;

    private MessageQueue(MessageQueueBuilder<E> builder){
        callback = builder.callback;
    }

    /**
     * 队列接口
     * @param <E>
     */
    public static interface Consumer<E> {
        public void consume(E e);
    }

    /**
     * 队列消息
     * @param e
     */
    public final void enqueue(E e){
        if(e == null)
            return;
        synchronized (queue) {//同步对象队列
            queue.offer(e);//向队列加入
            if(consumerThread == null){
                // The thread is created while holding the lock, and consumerThread is cleared only
                // under the same lock. So an item offered here is seen either by the running
                // consumer or by a new one.
                consumerThread = new Thread() {
                    public void run() {
                        InfocLogger.debug("创建消费队列线程");
                        // Only the first consumer thread pauses three seconds before consuming,
                        // and later restarts begin at once.
                        if(firstStart){
                            firstStart = false;
                            try {
                                sleep(3000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                        while (true) {
                            E e;
                            synchronized (queue) {//同步对象队列
                                if(queue.isEmpty()){
                                    try {
                                        // Waits up to waitTimeout (17 seconds). If the queue is
                                        // still empty, or the wait is interrupted, the thread
                                        // clears its reference and exits.
                                        queue.wait(waitTimeout);//等待，直到对象队列中再有产品
                                        if(queue.isEmpty()){
                                            consumerThread = null;
                                            return;
                                        }
                                    } catch (InterruptedException ie) {
                                        consumerThread = null;
                                        return;
                                    }
                                }
                                e = queue.poll();//从队列中取出产品
                            }
                            // The callback runs outside the lock so producers can keep enqueuing,
                            // and with no callback the items are simply dropped.
                            if(callback != null)
                                callback.consume(e);//消费产品
                        }
                    }
                };
                consumerThread.start();//开始消费线程
            }
            queue.notify();//唤醒等待线程
        }
    }

    static final class MessageQueueBuilder<E>{

        Consumer<E> callback = null;

        MessageQueue<E> build() {
            return new MessageQueue<E>(this);
        }
    }

}
