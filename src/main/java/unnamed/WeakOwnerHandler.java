package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakOwnerHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakOwnerHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
