/*
 * Applies an edit-mode toggle; turning edit mode off also clears the selection and re-emits the
 * edit-mode selection state.
 */
package app.catalog.items

class ToggleUpdater(private val viewModel: MyLibraryItemBlock) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        viewModel.isInEditMode = p1
        if (!p1) {
            viewModel.isSelected = false
            viewModel.editModeSubject.onNext(viewModel.isEditModeSelected())
        }
    }
}
