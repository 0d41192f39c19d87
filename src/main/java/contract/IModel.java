package contract;

/** The model side of the app's MVP screens (BasePresenter's M): a marker, models add their own requests. */
public interface IModel {
}
