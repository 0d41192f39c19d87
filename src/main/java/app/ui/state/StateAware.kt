package app.ui.state

/**
 * Marks a holder whose item view shows a state page (loading, empty, error) instead of a data row.
 */
interface StateAware
