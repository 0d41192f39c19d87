package callback;

/** One signal with its data (the free-coupon grab waits on the user, the balance and a ready signal). */
public abstract class DataCallback {
    public abstract void onData(Object data);
}
