package com.velrerix.tcruntime.instance.internal;

/**
 * Runs a command in three steps: the context is created from the arguments, validated, then
 * executed. Each step's exception is let through to the caller.
 */
public abstract class AbstractCommand<T> implements Command {

    private final ContextFactory<T> contextFactory;

    private final ContextValidator<T> contextValidator;

    private final CommandExecutor<T> commandExecutor;

    /**
     * The three steps are fixed when the command is built; subclasses only choose which ones.
     */
    protected AbstractCommand(ContextFactory<T> contextFactory, ContextValidator<T> contextValidator,
        CommandExecutor<T> commandExecutor) {
        this.contextFactory = contextFactory;
        this.contextValidator = contextValidator;
        this.commandExecutor = commandExecutor;
    }

    /**
     * Final so the order always holds: the validator sees only a created context, and the executor
     * sees only a validated one.
     */
    public final void execute(String[] arguments) throws UsageException, ValidationException,
        CommandExecutionFailedException {
        T context = this.contextFactory.create(arguments);
        this.contextValidator.validate(context);
        this.commandExecutor.execute(context);
    }
}
