/*
 * Runs one migration from fromId to the context's target service. alwaysTrue swallows any error,
 * so the step simply completes.
 */
package app.ralnetia

class MigrationStepMapper(val fromId: String, val context: AccountSettingsMigrationContext) : (AccountSettingsMigration) -> Any {
    override fun invoke(it: AccountSettingsMigration): Any {
        return io.reactivex.internal.operators.completable.CompletableOnErrorComplete(it.migrate(context.to, fromId), io.reactivex.internal.functions.Functions.alwaysTrue())
    }
}
