/*
 * Wraps a command group as one undoable command: undo walks the group's iterator backwards after
 * reset, and redo walks it forwards.
 */
package app.draw;

class CommandGroupCommand extends Command {
    app.base.CommandGroup commandGroup;

    CommandGroupCommand(app.base.CommandGroup c) {
        commandGroup = c;
    }

    public void undo() {
        // undoes the commands in reverse order
        app.base.CommandIterator i = commandGroup.iterator();
        i.reset();
        while (i.hasNext()) {
            ((app.base.UndoableCommand) i.current()).undo();
            i.previous();
        }
    }

    public void redo() {
        app.base.CommandIterator i = commandGroup.iterator();
        while (i.hasNext()) {
            ((app.base.UndoableCommand) i.current()).redo();
            i.next();
        }
    }
}
