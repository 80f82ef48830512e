package app.signin

import reader.VoidSubscriber

class AccountFragment : VoidSubscriber()
