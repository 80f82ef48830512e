package app.di2

/**
 * The module of the context-built bindings. Its providers build their objects themselves from the
 * context they are given (see ConnectivityProvider), so the module carries no state.
 */
class ContextModule
