/*
 * Entry point that maps each command name to its Command, picks one by the first argument and
 * turns the outcome into an exit status. Help flags are answered before the command runs. A usage
 * failure prints the command's usage, while validation and execution failures print only their
 * message.
 */
package com.velrerix.tcruntime.instance.internal;

import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;
import com.velrerix.tcruntime.instance.internal.modifyversion.ModifyVersionCommandFactory;
import com.velrerix.tcruntime.instance.internal.upgrade.UpgradeCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's start: dispatches on the command name given as the first argument.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * Returns the exit status: 0 on success, 1 on a usage, validation or execution failure.
     */
    static int run(String[] args) {
        // Insertion order decides the order in which commands are listed in the general usage.
        Map<String, Command> commands = new LinkedHashMap<String, Command>();
        commands.put("create", new CreateCommandFactory().create());
        commands.put("modify-version", new ModifyVersionCommandFactory().create());
        commands.put("upgrade", new UpgradeCommandFactory().create());

        // No arguments and an unknown name, e.g. "delete", both lead to the general usage and
        // status 1.
        Command command = args.length == 0 ? null : commands.get(args[0]);
        if (command == null) {
            System.out.print(ScriptIdentityUtils.getUsage());
            for (Map.Entry<String, Command> entry : commands.entrySet()) {
                System.out.println(String.format("  %-16s%s", entry.getKey(), entry.getValue().getSummary()));
            }
            return 1;
        }

        List<String> arguments = Arrays.asList(args).subList(1, args.length);
        // The help flags count anywhere after the command name, e.g. "create foo -h". They win
        // over every other argument, since the command never gets to parse them.
        if (arguments.contains("-" + AbstractHelpAwareOptionsFactory.HELP_SHORT)
            || arguments.contains("--" + AbstractHelpAwareOptionsFactory.HELP_LONG)) {
            System.out.print(command.getUsage());
            return 0;
        }

        try {
            command.execute(arguments.toArray(new String[arguments.size()]));
            return 0;
        } catch (UsageException e) {
            System.out.print(command.getUsage());
        } catch (ValidationException e) {
            System.out.println(e.getMessage());
        } catch (CommandExecutionFailedException e) {
            System.out.println(e.getMessage());
        }
        return 1;
    }
}
