/**
 * Gets the edited object only after Ok passes validation.
 */
interface OptionsListener
{
    /** called when user selects ok
     */
    void optionsChanged(CollguiOptions options);

}
