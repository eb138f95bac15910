package app.archive2;

public interface ActionCallback {

    void onPrepare();

    void onFinish();

}
