package app.ralnetia

class MigrationStepMapper(val fromId: String, val context: AccountSettingsMigrationContext) : (AccountSettingsMigration) -> Any {
    override fun invoke(it: AccountSettingsMigration): Any {
        // fromId is passed separately because the context's fromId is nullable.
        return aw.n_2(it.migrate(context.to, fromId))
    }
}
