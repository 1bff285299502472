/*
 * Stand-in for DSBridge's CompletionHandler: how a native method hands its result back to the
 * page's JavaScript call.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();
}
