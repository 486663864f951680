// Stand-in for the server's model: the pending result of an action run asynchronously, a JDK future.
package ch.dunes.model.dunes;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ActionResult {
    private final Future<?> future;

    public ActionResult(Future<?> future) {
        this.future = future;
    }

    /** Waits for the action's result. */
    public Object get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public boolean isDone() {
        return future.isDone();
    }
}
