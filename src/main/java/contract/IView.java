package contract;

/** The view side of the app's MVP screens (BasePresenter's V): a marker, each screen's contract adds its calls. */
public interface IView {
}
