package eligibility

import app.trial.TrialStatus

/** An account with paid credit left is a paying reader: it is offered no trial. */
object BalanceZipper : (TrialStatus, Double) -> TrialStatus {
    override fun invoke(status: TrialStatus, balance: Double): TrialStatus =
        TrialStatus(status.eligible && balance <= 0.0, status.isPremium)
}
