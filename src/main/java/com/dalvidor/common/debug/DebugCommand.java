package com.dalvidor.common.debug;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Provides markup information about a command.
 * Each command is comprised by prefix, name and parameter. The prefix is given when the commands are initialized.
 * The name and parameter are defined in command. Name is used to locate a specific type of command handler.
 * A handler handle business logic and may or may not be designed to accept parameter that customize it's behavior.
 */
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface DebugCommand {
	/** Returns the name of a command. A command name must be unique */
	String name() default "";
	
	/** 
	 * Returns wildcard to the name. Currently we support three wildcards type: prefix, suffix and regex/*. 
	 * This wildcard is used to create a catch-all command that accept all kinds of parameter.
	 * For the fix related command like compute.sample.cpu, it gives debug console user possible to get more
	 * specific information like compute.sample.cpu.5 (user like to get sample with specific frequency).
	 * */
	String wildcard() default "";

	/** Returns type of command, it's used to group commands together for user to use */
	String type() default "collector";

	/** Returns description of command. A description tells user what could be the command do */
	String description() default "";
}
