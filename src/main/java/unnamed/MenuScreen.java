/*
 * Builds and drives every menu screen of the poker game from one class, with a byte mode chosen at
 * construction. The mode decides whether the screen is a List or a Form, which commands it carries
 * and how those commands are handled. The constructor builds the fixed parts. populate fills in
 * current values from GameData each time the screen is shown and clears the finished flag.
 * commandAction reads the user's choices, writes them back to GameData, saves, and moves to
 * another screen through Holdem. Static fields carry state between instances: the player vector,
 * the player being edited, the form fields, the pending blinds kind and value, and the main menu
 * row indices.
 */
package unnamed;

import com.welronix.holdem.Holdem;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * One instance serves one screen. Which branches of the constructor, populate and commandAction
 * run is chosen only by mode, so any new mode needs matching branches in all three.
 */
public final class MenuScreen implements CommandListener
{
    /**
     * Commands are single static objects that commandAction compares by reference, so a screen
     * must add these exact instances for its commands to be recognised. The last argument orders
     * commands of the same type when the device lays them out.
     */
    private static final Command cmdAdd = new Command( "Add", Command.SCREEN, 1 );
    private static final Command cmdEdit = new Command( "Edit", Command.SCREEN, 2 );
    public static final Command cmdMoveUp = new Command( "Move Up", Command.SCREEN, 4 );
    public static final Command cmdMoveDown = new Command( "Move Down", Command.SCREEN, 5 );
    public static final Command cmdDelete = new Command( "Delete", Command.SCREEN, 6 );
    public static final Command cmdOptions = new Command( "Options", Command.SCREEN, 8 );
    private static final Command cmdResetAllMoney = new Command( "Reset All Money", Command.SCREEN, 7 );
    private static final Command cmdResetMoney = new Command( "Reset Money", Command.SCREEN, 2 );
    private static final Command cmdReset = new Command( "Reset", Command.SCREEN, 2 );
    public static final Command cmdBack = new Command( "Back", Command.BACK, 1 );
    public static final Command cmdSelect = new Command( "Select", Command.OK, 1 );
    public static final Command cmdExit = new Command( "Exit", Command.EXIT, 1 );
    public static final Command cmdOk = new Command( "OK", Command.OK, 1 );
    public static final Command cmdCancel = new Command( "Cancel", Command.BACK, 1 );
    private static final Command cmdBlank = new Command( "", Command.SCREEN, 1 );
    public static final Command cmdNext = new Command( "Next", Command.SCREEN, 1 );

    /**
     * Preset blinds for the mode 2 list; row i shows blindAmounts[i]. A current amount missing
     * from this table is appended as an extra row at index 13.
     */
    private static final short[] blindAmounts = new short[]
        {
            5, 10, 15, 25, 50, 75, 100, 150, 200, 300, 400, 600, 1000
        };
    /**
     * Preset time limits in minutes, shown by mode 3; GameData.timeLimit itself is kept in
     * seconds, so values are converted by 60 in both directions.
     */
    private static final short[] timeLimits = new short[]
        {
            1, 2, 5, 10, 15, 20, 30, 60, 90, 120
        };
    /**
     * Preset round counts for mode 4; a stored GameData.roundLimit not in this table is appended
     * as a row at index 6.
     */
    private static final short[] roundCounts = new short[]
        {
            1, 2, 3, 4, 5, 10
        };
    private static final String[] yesNo = new String[]
        {
            "Yes", "No"
        };

    /**
     * Computer players as loaded by the last mode 5 populate. List row i+1 shows element i,
     * because row 0 is the <NEW> entry. movePlayer and renumberPlayers reorder this same vector.
     */
    public static Vector players;

    /**
     * Screen kind: below 10 builds a List, 10 and above a Form. Each numeric value has its own
     * branch in the constructor, populate and commandAction.
     */
    public byte mode;

    /* Main menu icons */
    private static Image continueImage;
    private static Image newGameImage;
    private static Image playerImage;
    private static Image playersImage;
    private static Image blindsImage;
    private static Image gameSettingsImage;
    private static Image statisticsImage;
    private static Image setAllMoneyImage;
    private static Image instructionsImage;
    private static Image aboutImage;

    /**
     * Player shown by the last mode 12 or 17 to 19 populate, or picked in mode 5; commandAction
     * reads and changes it in place before saving.
     */
    private static PlayerRecord currentPlayer;
    private static PlayerRecord humanPlayer;
    /**
     * Row of "Continue" in the main menu, or -1 when there is no saved game and the row is left
     * out. Every later index then shifts down by one.
     */
    private static int continueIndex = -1;
    private static int newGameIndex;
    private static int humanPlayerIndex;
    private static int otherPlayersIndex;
    private static int blindsIndex;
    private static int gameSettingsIndex;
    private static int statisticsIndex;
    private static int setAllMoneyIndex;
    private static int instructionsIndex;
    private static int aboutIndex;

    /**
     * Blinds kind carried between the blinds screens: 0 keeps blinds fixed, 1 raises them on a
     * timer, 2 raises them by rounds, matching the mode 1 rows.
     */
    private static byte blindsKind = 0;
    /**
     * Time limit in seconds for kind 1, or round count for kind 2, held until mode 2 writes it
     * into GameData together with the chosen amount.
     */
    private static int pendingValue = 0;
    public List list;
    public Form form;
    public Screen screen;
    /**
     * Screen that was displayed when populate ran for modes 2, 3, 4, 16 and 17 to 19; Back returns
     * straight to it instead of the main menu.
     */
    private Displayable previousScreen;
    /**
     * Screen the mode 16 note returns to on OK; a TableCanvas there starts a new game instead.
     */
    public Displayable returnScreen;
    /**
     * Text shown by a mode 16 screen; set it before populate, which formats it into "Note: ...".
     */
    public String note;

    /**
     * Form fields are static, so the most recent mode 12 or mode 20 screen owns them and
     * commandAction always reads the latest ones.
     */
    private static TextField nameField = null;
    private static TextField moneyField;
    private static ChoiceGroup faceChoice;
    private static ChoiceGroup intelligenceChoice;
    /**
     * Eight one-space labels, built once and reused, paired with the face images in the face
     * choice.
     */
    private static String[] faceNames;

    /**
     * Created in the mode 13 constructor and filled by its populate; their row order must match in
     * all three places.
     */
    private static ChoiceGroup speedChoice;
    private static ChoiceGroup optionsChoice;

    /**
     * Set once a mode 5 command has opened the player editor or gone Back. Later commands are then
     * ignored until populate clears it, which stops a second key press from acting on a stale
     * list.
     */
    private boolean finished;

    private static TextField allMoneyField;

    /**
     * Instructions page, 0 to 5, for mode 10; set before populate, which picks the text and adds
     * Next on pages below 5.
     */
    public byte helpPage;

    /**
     * Builds the parts of the screen that never change for its mode. Values that do change are
     * filled later by populate, which must be called before the screen is shown.
     */
    public MenuScreen( byte mode )
    {
        this.mode = mode;
        // Modes 10 and above are forms; assigning screen and form together lets shared code use
        // screen while form-only code appends items.
        if( mode >= 10 )
        {
            screen = form = new Form( null );
            // Set All Money gets Cancel instead of Back, added further down; mode 12 later removes
            // this Back in populate and adds its own commands.
            if( mode != 20 )
                screen.addCommand( cmdBack );
        }
        else
            screen = list = new List( "", List.IMPLICIT );

        // Every command on this screen, including the implicit List.SELECT_COMMAND, is routed to
        // commandAction of this same object.
        screen.setCommandListener( this );

        // Modes 2, 3 and 4 get their rows from populate, because their content depends on current
        // GameData values.
        if( mode == 1 || mode == 2 || mode == 3 || mode == 4 )
        {
            if( mode == 1 )
            {
                screen.setTitle( "Blinds" );
                // Row order is fixed: the index of each row equals the blinds kind value, 0, 1 or
                // 2, which populate uses to select the current one.
                list.append( "Stay the Same", null );
                list.append( "Increase on a Timer", null );
                list.append( "Increase by Rounds", null );
            }
            else if( mode == 3 )
                screen.setTitle( "Time Limit" );
            else if( mode == 4 )
                screen.setTitle( "Number of Rounds" );

            screen.addCommand( cmdBack );
            screen.addCommand( cmdSelect );
        }
        else if( mode == 5 )
        {
            screen.setTitle( "Other Players" );
            // Changes to the other players do not all show up in a running game; the ticker warns
            // about this on the player list.
            screen.setTicker( new Ticker( "Some player changes will not take effect until you start a new game." ) );
            screen.addCommand( cmdBack );
            screen.addCommand( cmdEdit );
            screen.addCommand( cmdMoveUp );
            screen.addCommand( cmdMoveDown );
            screen.addCommand( cmdDelete );
            screen.addCommand( cmdResetAllMoney );
        }
        else if( mode == 6 )
        {
            // Icons are static and loaded the first time a main menu is built; newGameImage stands
            // for the whole set, so later main menus reuse them.
            if( newGameImage == null )
            {
                continueImage = GameData.loadImage( "/images/continue.png" );
                newGameImage = GameData.loadImage( "/images/new_game.png" );
                playerImage = GameData.loadImage( "/images/player.png" );
                playersImage = GameData.loadImage( "/images/players.png" );
                blindsImage = GameData.loadImage( "/images/blinds.png" );
                gameSettingsImage = GameData.loadImage( "/images/gameSettings.png" );
                statisticsImage = GameData.loadImage( "/images/statistics.png" );
                setAllMoneyImage = GameData.loadImage( "/images/set_all_money.png" );
                instructionsImage = GameData.loadImage( "/images/instructions.png" );
                aboutImage = GameData.loadImage( "/images/about.png" );
            }

            screen.setTitle( "Main Menu" );
            screen.addCommand( cmdExit );
            screen.addCommand( cmdSelect );
        }
        else if( mode == 10 )
        {
            screen.setTitle( "Instructions" );
        }
        else if( mode == 8 )
        {
            screen.setTitle( "Instructions" );
            screen.addCommand( cmdBack );
            screen.addCommand( cmdSelect );
            list.append( "Overview", null );
            list.append( "Rules", null );
            list.append( "Controls", null );
            list.append( "Main Menu Options", null );
            list.append( "Game Settings", null );
            list.append( "Contact", null );
        }
        else if( mode == 11 )
        {
            screen.setTitle( "About" );

            // Logo image goes between the text items, so it appears between "created by" and the
            // web address.
            Image logo = GameData.loadImage( "/images/logo.png" );
            form.append( "Aces Texas Hold'em - Limit\n" );
            form.append(
                "Version 1.2.2\n" +
                "Demo Version\n" +
                "\n" +
                "This is the demo version of Aces Texas Hold'em - Limit.  You can only play 25 hands." +
                "  Please purchase the full version at http://www.maplebaygames.example/\n" +
                "\n" +
                "created by\n" );
            form.append( logo );
            form.append( "\nwww.maplebaygames.example\n" );
        }
        else if( mode == 13 )
        {
            screen.setTitle( "Game Settings" );

            // Row order Fastest to Slow maps to GameData.gameSpeed values 4, 10, 16 and 26 in
            // populate and commandAction.
            speedChoice = new ChoiceGroup( "Speed", ChoiceGroup.EXCLUSIVE, new String[]
                    {
                        "Fastest", "Fast", "Normal", "Slow"
                    },
                    null );
            form.append( speedChoice );
            // The row order here must match the setSelectedIndex calls in populate and the
            // isSelected calls in commandAction, which walk the rows with a running index.
            optionsChoice = new ChoiceGroup( "", ChoiceGroup.MULTIPLE );
            // "Sound On" is added only when the canvas reports sound, so without it every other
            // option sits one row higher; the index walks elsewhere skip it the same way.
            if( Holdem.tableCanvas.hasSound() )
                optionsChoice.append( "Sound On", null );
            optionsChoice.append( "Auto-popup Actions Menu", null );
            optionsChoice.append( "Full Table (Auto Sit In)", null );
            optionsChoice.append( "Pause at Game End", null );
            optionsChoice.append( "Deal'em Button", null );
            optionsChoice.append( "Go fast after I fold", null );

            form.append( optionsChoice );

        }
        else if( mode == 7 )
        {
            // Rows 0 to 2 open statistics modes 17, 18 and 19; Reset clears the stats instead of
            // opening one.
            screen.setTitle( "Statistics" );
            screen.addCommand( cmdBack );
            screen.addCommand( cmdReset );
            screen.addCommand( cmdSelect );
            list.append( "Game Statistics", null );
            list.append( "Overall Statistics", null );
            list.append( "Tournament Statistics", null );
        }
        else if( mode == 17 || mode == 18 || mode == 19 )
        {
            screen.addCommand( cmdBack );
        }
        else if( mode == 15 )
        {
            screen.setTitle( "Blinds" );
            // Summary screen for rising blinds. Edit reopens the kind choice, mode 1, and the
            // constructor's Back returns to the main menu.
            screen.addCommand( cmdEdit );
        }
        else if( mode == 16 )
        {
            screen.addCommand( cmdOk );
        }
        else if( mode == 20 )
        {
            screen.setTitle( "Set All Money" );
            screen.addCommand( cmdCancel );
            screen.addCommand( cmdOk );
            // Numeric field, at most 6 characters; commandAction parses it with parseMoney.
            allMoneyField = new TextField( "Money", "", 6, TextField.NUMERIC );
            form.append( allMoneyField );
        }
    }

    /**
     * Fills the screen with current values and resets finished so commands are accepted again.
     * player is used by modes 12 and 17 to 19, index is the row to select in modes 5 and 6, and
     * blindsKind and pendingValue are stored for the blinds screens. Other modes ignore the
     * arguments they don't need.
     */
    public void populate( PlayerRecord player, int index, int blindsKind, int pendingValue )
    {
        finished = false;
        // Lists of modes 1, 7 and 8 hold fixed entries added in the constructor, so they are kept;
        // all other lists are refilled each time.
        if( list != null && mode != 1 && mode != 7 && mode != 8 )
        {
            for( int i = list.size() - 1; i >= 0; --i )
                list.delete( i );
        }

        // The stats screens also overwrite the static blinds kind and pending value here, so the
        // values used by a blinds screen are those from its own latest populate.
        if( mode == 2 || mode == 3 || mode == 4 || mode == 17 || mode == 18 || mode == 19 )
        {
            previousScreen = Holdem.display.getCurrent();
            MenuScreen.blindsKind = (byte)blindsKind;
            MenuScreen.pendingValue = pendingValue;
        }

        // Row index equals the kind value, so kind 2 (by rounds) selects "Increase by Rounds".
        if( mode == 1 )
            list.setSelectedIndex( GameData.blindsKind, true );
        else if( mode == 2 )
        {
            // Kind 0 picks the fixed amount. Rising blinds only pick a starting amount that a
            // running game ignores, which is what the ticker warns about.
            if( MenuScreen.blindsKind == 0 )
            {
                screen.setTitle( "Blind Amounts" );
                screen.setTicker( null );
            }
            else
            {
                screen.setTitle( "Starting Blinds" );
                screen.setTicker( new Ticker( "Starting blinds will not take effect until you start a new game." ) );
            }

            // The table is rebuilt every time so that an extra row appended earlier for an
            // unlisted amount doesn't pile up.
            for( int i = 0; i < blindAmounts.length; ++i )
                list.append( GameData.formatBlinds( blindAmounts[i] ), null );

            // Selects the row of the current amount. For example 100 is found at index 6; an
            // amount such as 80 isn't in the table, so it is appended as row 13 and selected, and
            // choosing it keeps the amount unchanged.
            int amount = GameData.blindAmount;
            int index2 = indexOfValue( blindAmounts, amount );
            if( index2 >= 0 )
                list.setSelectedIndex( index2, true );
            else
            {
                list.append( GameData.formatBlinds( amount ), null );
                list.setSelectedIndex( blindAmounts.length, true );
            }
        }
        else if( mode == 3 )
        {
            // Each row text comes from the table in minutes, with "1 minute" spelled singular.
            for( int i = 0; i < timeLimits.length; ++i )
            {
                int seconds = (int)timeLimits[i];
                if( seconds == 1 )
                    list.append( "1 minute", null );
                else
                    list.append( GameData.formatMessage( "&1 minutes", Integer.toString( seconds ), null ), null );
            }

            // Converts the stored seconds to whole minutes for the lookup: 600 seconds gives 10,
            // which is row 3; 420 gives 7, which is appended as row 10.
            int seconds = GameData.timeLimit / 60;
            int index2 = indexOfValue( timeLimits, seconds );
            if( index2 >= 0 )
                list.setSelectedIndex( index2, true );
            else
            {
                list.append( GameData.formatMessage( "&1 minutes", Integer.toString( seconds ), null ), null );
                list.setSelectedIndex( timeLimits.length, true );
            }
        }
        else if( mode == 4 )
        {
            for( int i = 0; i < roundCounts.length; ++i )
                list.append( Integer.toString( (int)roundCounts[i] ), null );

            // Same pattern as the blinds and time lists: 3 rounds selects row 2, and 8 rounds is
            // appended as row 6 and selected.
            short rounds = GameData.roundLimit;
            int index2 = indexOfValue( roundCounts, rounds );
            if( index2 >= 0 )
                list.setSelectedIndex( index2, true );
            else
            {
                list.append( Integer.toString( (int)rounds ), null );
                list.setSelectedIndex( roundCounts.length, true );
            }
        }
        else if( mode == 5 )
        {
            // Reloads the players each time, so the list and the static vector match the saved
            // order after a move or delete.
            players = GameData.getPlayers();

            // Row 0 is reserved for creating a player, so player i sits at row i+1.
            list.append( "<NEW>", null );
            for( int i = 0; i < players.size(); ++i )
            {
                PlayerRecord p = (PlayerRecord)players.elementAt( i );
                list.append( p.name + " - " + GameData.formatMoney( p.money ), null );
            }

            // The requested row is selected only when it exists. After the last player is deleted,
            // the old row index is past the end and the list keeps its default selection.
            if( index >= 0 && index < list.size() )
                list.setSelectedIndex( index, true );
        }
        else if( mode == 6 )
        {
            // Human player stays static so the Select handler can open it without reloading.
            humanPlayer = GameData.getHumanPlayer();

            // Each append returns the new row's index and is kept so commandAction can find the
            // choice by row. The indices move when Continue is left out.
            if( GameData.settings.noSavedGame )
                continueIndex = -1;
            else
                continueIndex = list.append( "Continue", continueImage );
            newGameIndex = list.append( "New Game", newGameImage );

            String str = "";
            str += humanPlayer.name;
            str += " - " + GameData.formatMoney( humanPlayer.money );
            str += "";
            humanPlayerIndex = list.append( str, playerImage );

            otherPlayersIndex = list.append( "Other Players", playersImage );

            // A nonzero override holds a fixed blind chosen in mode 2 and takes precedence over
            // the stored blind amount in the label.
            int amount = (int)GameData.settings.blindOverride;
            if( amount == 0 )
                amount = (int)GameData.blindAmount;
            blindsIndex = list.append( "Blinds - " + GameData.formatBlinds( amount ) + "", blindsImage );

            gameSettingsIndex = list.append( "Game Settings", gameSettingsImage );
            statisticsIndex = list.append( "Statistics", statisticsImage );
            setAllMoneyIndex = list.append( "Set All Money", setAllMoneyImage );
            instructionsIndex = list.append( "Instructions", instructionsImage );
            aboutIndex = list.append( "About", aboutImage );

            // Row index is not checked against the list size; callers pass a row that exists, such
            // as the one used before.
            list.setSelectedIndex( index, true );
        }
        else if( mode == 12 )
        {
            // Editing form for one player. Fields are rebuilt on each call because the record
            // shown can change between calls.
            currentPlayer = player;

            String title;
            // The human player is titled "Current Player"; a computer player (kind 2) uses its
            // name, or "New Player" when its slot is -1.
            if( currentPlayer.kind != 2 )
                title = "Current Player";
            else
                title = ( currentPlayer.slot == -1 ? "New Player" : currentPlayer.name );
            screen.setTitle( title );

            for( int i = form.size() - 1; i >= 0; --i )
                form.delete( i );

            /* Remove the commands a previous use may have added */
            screen.removeCommand( cmdResetMoney );
            screen.removeCommand( cmdOptions );
            screen.removeCommand( cmdMoveUp );
            screen.removeCommand( cmdMoveDown );
            screen.removeCommand( cmdDelete );
            screen.removeCommand( cmdBack );
            screen.removeCommand( cmdOk );
            screen.removeCommand( cmdCancel );

            // Names are limited to 9 characters by the field itself.
            nameField = new TextField( "Name", currentPlayer.name, 9, TextField.ANY );
            form.append( nameField );

            String money = Long.toString( currentPlayer.money );
            String initialMoney = Long.toString( currentPlayer.initialMoney );
            // The field must hold the stored values or setString would fail. With 1234567 in money
            // (7 digits), the size becomes 7 instead of the default 6.
            moneyField = new TextField( "Money", money, Math.max( 6, Math.max( money.length(), initialMoney.length() ) ), TextField.NUMERIC );
            form.append( moneyField );

            // Cleared so commandAction knows from null that the face and intelligence rows are
            // absent for the human player.
            intelligenceChoice = faceChoice = null;
            if( currentPlayer.kind == 2 )
            {
                // Screen current when the editor is being filled; Back from the editor doesn't use
                // it, going to the player list or main menu instead.
                previousScreen = Holdem.display.getCurrent();

                // The faces are shown only as images, so the labels are blank
                if( faceNames == null )
                {
                    // MIDP requires the image array to be the same length as the label array, so
                    // TableCanvas.faceImages must hold 8 entries.
                    faceNames = new String[8];
                    for( int i = 0; i < 8; ++i )
                        faceNames[i] = " ";
                }

                // clearTable comes before the face choice is built from TableCanvas.faceImages.
                Holdem.tableCanvas.clearTable();

                faceChoice = new ChoiceGroup( "Face", ChoiceGroup.EXCLUSIVE, faceNames, TableCanvas.faceImages );
                // The stored face byte is used directly as the row, so it has to lie in 0 to 7.
                faceChoice.setSelectedIndex( (int)currentPlayer.face, true );
                form.append( faceChoice );

                intelligenceChoice = new ChoiceGroup( "Intelligence", ChoiceGroup.EXCLUSIVE, new String[]
                        {
                            "Hold'em Pro", "Smart", "Amateur", "Below Average", "Dead Money"
                        },
                        null );
                // Maps stored intelligence 10, 7, 5, 3, 1 to rows 0 to 4. Any other value selects
                // nothing here, leaving the exclusive group on its default row, and saving then
                // stores that row's value.
                switch( (int)currentPlayer.intelligence )
                {
                    case 10:
                        intelligenceChoice.setSelectedIndex( 0, true );
                        break;
                    case 7:
                        intelligenceChoice.setSelectedIndex( 1, true );
                        break;
                    case 5:
                        intelligenceChoice.setSelectedIndex( 2, true );
                        break;
                    case 3:
                        intelligenceChoice.setSelectedIndex( 3, true );
                        break;
                    case 1:
                        intelligenceChoice.setSelectedIndex( 4, true );
                        break;
                }
                form.append( intelligenceChoice );

                // A new player (slot -1) gets Cancel and OK; an existing one gets Back and Reset
                // Money. Both Back and OK save the edits in commandAction.
                if( currentPlayer.slot == -1 )
                {
                    screen.addCommand( cmdCancel );
                    screen.addCommand( cmdOk );
                }
                else
                {
                    screen.addCommand( cmdBack );
                    screen.addCommand( cmdResetMoney );
                }
            }
            else
            {
                screen.addCommand( cmdBack );
                screen.addCommand( cmdResetMoney );
            }
        }
        else if( mode == 13 )
        {
            // Reverse of the mapping in commandAction. A gameSpeed not among 4, 10, 16 and 26
            // leaves the group's default row selected.
            switch( GameData.gameSpeed )
            {
                case 4:
                    speedChoice.setSelectedIndex( 0, true );
                    break;
                case 10:
                    speedChoice.setSelectedIndex( 1, true );
                    break;
                case 16:
                    speedChoice.setSelectedIndex( 2, true );
                    break;
                case 26:
                    speedChoice.setSelectedIndex( 3, true );
                    break;
            }

            // Running index i skips the absent sound row, exactly as in the constructor, so each
            // flag lands on its own row.
            int i = 0;
            if( Holdem.tableCanvas.hasSound() )
                optionsChoice.setSelectedIndex( i++, GameData.soundOn );
            optionsChoice.setSelectedIndex( i++, GameData.autoPopup );
            optionsChoice.setSelectedIndex( i++, GameData.fullTable );
            optionsChoice.setSelectedIndex( i++, GameData.pauseAtEnd );
            optionsChoice.setSelectedIndex( i++, GameData.dealEm );
            optionsChoice.setSelectedIndex( i++, GameData.fastAfterFold );
        }
        else if( mode == 17 || mode == 18 || mode == 19 )
        {
            if( mode == 17 )
                screen.setTitle( "Game Statistics" );
            else if( mode == 18 )
                screen.setTitle( "Overall Statistics" );
            else if( mode == 19 )
                screen.setTitle( "Tournament Statistics" );

            for( int i = form.size() - 1; i >= 0; --i )
                form.delete( i );

            // With no player given, the human player's stats are shown.
            if( player == null )
                player = GameData.getHumanPlayer();

            currentPlayer = player;

            String str = null;
            if( mode == 17 )
            {
                // Percentages use integer division and are guarded against zero hands. For example
                // 7 wins in 20 hands shows 35%, and 1 win in 3 hands shows 33%.
                str = GameData.formatMessage( "Game Stats for &1:", currentPlayer.name, null ) +
                        "\nHands: " + currentPlayer.hands +
                        "\nWins: " + currentPlayer.wins +
                        "\nPercent Won: " + ( currentPlayer.hands > 0 ? 100 * currentPlayer.wins / currentPlayer.hands : 0 ) + "%" +
                        "\nFolds: " + currentPlayer.folds +
                        "\nPercent Folded: " + ( currentPlayer.hands > 0 ? 100 * currentPlayer.folds / currentPlayer.hands : 0 ) + "%" +
                        "\nRaises: " + currentPlayer.raises +
                        "\nAll-ins: " + currentPlayer.allIns +
                        "\nPercent All-in: " + ( currentPlayer.hands > 0 ? 100 * currentPlayer.allIns / currentPlayer.hands : 0 ) + "%" +
                        "\nTotal Amount Bet: " + GameData.formatMoney( currentPlayer.totalBet ) +
                        "\nTotal Amount Won: " + GameData.formatMoney( currentPlayer.totalWon ) +
                        "\nLargest Pot Won: " + GameData.formatMoney( currentPlayer.largestPot );
            }
            else if( mode == 18 )
            {
                str = GameData.formatMessage( "Overall Stats for &1:", currentPlayer.name, null ) +
                        "\nHands: " + currentPlayer.overallHands +
                        "\nWins: " + currentPlayer.overallWins +
                        "\nPercent Won: " + ( currentPlayer.overallHands > 0 ? 100 * currentPlayer.overallWins / currentPlayer.overallHands : 0 ) + "%" +
                        "\nFolds: " + currentPlayer.overallFolds +
                        "\nPercent Folded: " + ( currentPlayer.overallHands > 0 ? 100 * currentPlayer.overallFolds / currentPlayer.overallHands : 0 ) + "%" +
                        "\nRaises: " + currentPlayer.overallRaises +
                        "\nAll-ins: " + currentPlayer.overallAllIns +
                        "\nPercent All-in: " + ( currentPlayer.overallHands > 0 ? 100 * currentPlayer.overallAllIns / currentPlayer.overallHands : 0 ) + "%" +
                        "\nTotal Amount Bet: " + GameData.formatMoney( currentPlayer.overallTotalBet ) +
                        "\nTotal Amount Won: " + GameData.formatMoney( currentPlayer.overallTotalWon ) +
                        "\nLargest Pot Won: " + GameData.formatMoney( currentPlayer.overallLargestPot );
            }
            else if( mode == 19 )
            {
                // Lost is derived as total minus won, average position is truncated by integer
                // division, and a lowest-hands value of 0 means no win yet and shows N/A.
                str = GameData.formatMessage( "Tournament Stats for &1:", currentPlayer.name, null ) +
                        "\nTournaments Won: " + currentPlayer.tournamentsWon +
                        "\nTournaments Lost: " + ( currentPlayer.tournaments - currentPlayer.tournamentsWon ) +
                        "\nAverage Position: " + ( currentPlayer.tournaments > 0 ? Integer.toString( currentPlayer.positionTotal / currentPlayer.tournaments ) : "N/A" ) +
                        "\nLowest Hands to Win: " + ( currentPlayer.lowestWinHands == 0 ? "N/A" : Integer.toString( currentPlayer.lowestWinHands ) );
            }

            form.append( str );
        }
        else if( mode == 15 )
        {
            // The form only ever holds the one summary string, so removing item 0 clears it before
            // it is rebuilt.
            if( form.size() > 0 )
                form.delete( 0 );

            String str2 = null;
            int seconds;
            // Kind 0 leaves str2 null, so only the fixed amount is shown. With kind 2 and a limit
            // of 3 rounds the text reads "Increase every 3 rounds, starting at" followed by the
            // blind amount.
            byte kind = GameData.blindsKind;
            if( kind == 1 )
            {
                seconds = GameData.timeLimit / 60;
                if( seconds == 1 )
                    str2 = "1 minute";
                else
                    str2 = GameData.formatMessage( "&1 minutes", Integer.toString( seconds ), null );
            }
            else if( kind == 2 )
            {
                short rounds = GameData.roundLimit;
                if( rounds == 1 )
                    str2 = "1 round";
                else
                    str2 = GameData.formatMessage( "&1 rounds", Integer.toString( rounds ), null );
            }

            String str = GameData.formatBlinds( GameData.blindAmount );
            if( str2 != null )
                str = GameData.formatMessage( "Increase every &1, starting at &2", str2, str );

            form.append( str );
        }
        else if( mode == 16 )
        {
            // Back returns to whatever was showing when the note was filled in; OK goes to
            // returnScreen instead.
            previousScreen = Holdem.display.getCurrent();
            form.append( GameData.formatMessage( "Note: &1", note, null ) );
        }
        else if( mode == 10 )
        {
            // Next appears only up to page 4; page 5 is the last.
            if( helpPage < 5 )
                screen.addCommand( cmdNext );

            switch( helpPage )
            {
                case 0:
                    form.append(
                        "Aces Texas Hold'em - Limit by Maple Bay Games.\n" +
                        "\n" +
                        "This is the demo version of Aces Texas Hold'em - Limit.  You can only play 25 hands.  Please purchase the full version at http://www.maplebaygames.example/\n" +
                        "\n" +
                        "Aces Texas Hold'em - Limit is a limit Texas Hold'em poker game where you take on virtual players of all different skill levels.  Start with easier players and lower limit tables and then bet, bluff, and raise until you're ready to take on the pros! \n" +
                        "\n" );
                    break;
                case 1:
                    form.append(
                        "Aces Texas Hold'em - Limit is played as follows:\n" +
                        "  1. First 2 players left of the dealer chip pay the small and large blinds. (amounts depend on blinds settings)\n" +
                        "  2. Each player is dealt two cards.\n" +
                        "  3. There is a betting round starting with the player to the left of the large blind.\n" +
                        "  4. 3 community cards are flipped up which anyone can use.\n" +
                        "  5. Another betting round starting with the player to the left of the dealer.\n" +
                        "  6. 1 more community card is flipped up. (bet amount is doubled)\n" +
                        "  7. Another betting round.\n" +
                        "  8. Final community card is flipped up.\n" +
                        "  9. Final betting round.\n" +
                        "  10. Player with highest poker hand wins!\n" +
                        "Rank of Poker Hands: Royal Flush, Straight Flush, 4 of a Kind, Full House, Flush, Straight, 3 of a Kind, 2 Pair, Pair, High Card\n" +
                        "\n" );
                    break;
                case 2:
                    form.append(
                        "Game Controls:\n" +
                        "  Left Soft Key - Brings up the Actions menu when it is your turn to bet\n" +
                        "  Right Soft Key - Go to the main menu (pauses and saves the game), or back out of a menu you are in\n" +
                        "  Center-Select Key - Used to select highlighted options\n" +
                        "  Up/Down Arrows - Used in menus to select a different option\n" +
                        "  Select Key - Used in menus to choose the selected option\n" +
                        "  Left/Right Arrows - Scroll left/right to other players\n" +
                        "  Bet/Raise Widget - Use the arrow keys to select on different amounts and press the Center-Select key to have that amount added to the total bet/raise.  If you go over the desired amount, select Clear to start over.  Choose OK or press the Left soft key to bet/raise with the displayed amount.\n" +
                        "  Shortcuts -  0 - Fold, 1 - Call/Check, 2 - Bet/Raise, 3 - All In\n" +
                        "\n" );
                    break;
                case 3:
                    form.append(
                        "Main Menu Options:\n" +
                        "  The 'Ace' option allows you to change your money and name.  The 'Other Players' option allows you to change computer players' intelligence, name, picture, and money and add more players.  The 'Blinds' option allows you to set the amount of money the blinds will start at and how quickly the blinds increase.  You can have the blinds increase by a timer, number of rounds played, or stay the same.  The 'Set All Money' option lets you set all players' money to a set amount." );
                    break;
                case 4:
                    form.append(
                        "The 'Game Settings' option allows you to set the following options:\n" +
                        "  Game Speed - How fast the game is.\n" +
                        "  Sound On - Whether to play sound during the game.\n" +
                        "  Auto-Popup Action Menu - When it is your turn, the actions menu will appear automatically.\n" +
                        "  Full Table (Auto Sit In) - When a player is eliminated, another player will automatically sit down at the table.\n" +
                        "  Pause at Game End - At the end of a hand, pause the game until you press the Continue button.\n" +
                        "  Deal'em Button - At the end of each hand if not all the community cards are played out the Deal'em button allows you to see what the community cards would have been.\n" +
                        "  Go fast after I fold - after you fold, the game will go much faster.\n" +
                        "\n" );
                    break;
                case 5:
                    form.append( "For any issues with this game, please contact support@maplebaygames.example or check us out on the web at www.maplebaygames.example\n" );
                    break;
            }
        }
    }

    /**
     * Handles every command for every mode; the branch is chosen by mode and then by the command
     * object. Setting back makes the shared tail navigate away. The method is synchronized so two
     * key events can't interleave changes to the shared static state.
     */
    public final synchronized void commandAction( Command command, Displayable displayable )
    {
        // When Holdem.loaded is set, the next command is swallowed and the flag is cleared, so
        // that one event is discarded.
        if( Holdem.loaded )
        {
            Holdem.loaded = false;
            return;
        }
        else if( finished )
            return;

        // Forms have no list, so the selection defaults to 0 there; handlers that use it also
        // check its range.
        int listSelection = list != null ? list.getSelectedIndex() : 0;
        boolean back = false;
        boolean cameFromPlayerMenu = false;

        // Tells the main menu, when Back ends up there, whether the user came from the player
        // editor or the blinds amount list.
        if( mode == 12 )
            cameFromPlayerMenu = true;
        else if( mode == 2 )
            cameFromPlayerMenu = true;

        if( command == cmdBack || command == cmdCancel )
            back = true;

        if( mode == 1 )
        {
            // Kind 0 needs no limit and goes straight to the amount choice with a pending value of
            // 0; timer and rounds first ask for their limit in modes 3 and 4.
            if( command == cmdSelect || command == List.SELECT_COMMAND )
            {
                if( listSelection == 0 )
                    Holdem.showBlindsSettings( listSelection, 0 );
                else if( listSelection == 1 )
                    Holdem.showScreen( (byte)3 );
                else if( listSelection == 2 )
                    Holdem.showScreen( (byte)4 );
            }
        }
        else if( mode == 2 )
        {
            if( ( command == cmdSelect || command == List.SELECT_COMMAND ) && listSelection >= 0 )
            {
                // Commits the kind and pending limit carried through the earlier screens only now,
                // so backing out anywhere before this leaves GameData unchanged.
                GameData.blindsKind = blindsKind;
                if( blindsKind == 1 )
                    GameData.timeLimit = pendingValue;
                else if( blindsKind == 2 )
                    GameData.roundLimit = (short)pendingValue;

                // Only preset rows change the amount. The appended row for an unlisted amount (row
                // 13) keeps GameData.blindAmount as it is.
                if( listSelection < blindAmounts.length )
                {
                    short amount = blindAmounts[listSelection];
                    GameData.blindAmount = amount;
                    if( blindsKind == 0 )
                        GameData.settings.blindOverride = amount;
                }
                // Blinds that rise drop a fixed amount chosen before.
                if( blindsKind != 0 )
                    GameData.settings.blindOverride = 0;

                // Saves and returns to the main menu, whose Blinds row then shows the new amount.
                GameData.save();
                Holdem.showMainScreen( true );
            }
        }
        else if( mode == 3 )
        {
            if( ( command == cmdSelect || command == List.SELECT_COMMAND ) && listSelection >= 0 )
            {
                // Despite its name, the value is in seconds: row 2 (5 minutes) gives 300. The
                // appended row keeps the current limit rounded down to whole minutes, for example
                // 430 seconds becomes 420.
                int minutes = listSelection < timeLimits.length ? (int)timeLimits[listSelection] * 60 : ( GameData.timeLimit / 60 ) * 60;
                Holdem.showBlindsSettings( blindsKind, minutes );
            }
        }
        else if( mode == 4 )
        {
            if( ( command == cmdSelect || command == List.SELECT_COMMAND ) && listSelection >= 0 )
            {
                // The appended row keeps the stored round limit; a preset row takes its value from
                // the table.
                short rounds = listSelection < roundCounts.length ? roundCounts[listSelection] : GameData.roundLimit;
                Holdem.showBlindsSettings( blindsKind, rounds );
            }
        }
        else if( mode == 5 )
        {
            // Row 0 is <NEW>; any other valid row maps to players[row - 1].
            boolean newPlayer = ( listSelection == 0 );

            currentPlayer = null;
            // The bounds check leaves currentPlayer null for an empty or out-of-range selection,
            // and the null checks below then ignore move, delete and edit.
            if( listSelection > 0 && listSelection <= players.size() && !newPlayer )
                currentPlayer = (PlayerRecord)players.elementAt( listSelection - 1 ); // Index 0 is the <NEW> entry.

            if( command == cmdEdit || command == cmdAdd || command == List.SELECT_COMMAND )
            {
                if( newPlayer )
                {
                    PlayerRecord player = new PlayerRecord();
                    String message;
                    // At most 22 computer players; beyond that an error is shown and no editor
                    // opens.
                    if( players.size() >= 22 )
                    {
                        message = "You can not have more than &1 computer players.";
                        message = GameData.formatMessage( message, "22", null );
                        Holdem.showError( "New Player", message );
                        return;
                    }
                    else if( players.size() > 0 )
                    {
                        // A new player's number follows the last player's number, and its order is
                        // list.size(), the row it will take at the end of the list. With no
                        // players both stay at the record's defaults.
                        player.number = ( (PlayerRecord)players.elementAt( players.size() - 1 ) ).number + 1;
                        player.order = list.size();
                    }
                    // finished is set after opening the editor so extra presses on this stale list
                    // are dropped until it is populated again.
                    Holdem.showHandDetails( player );

                    finished = true;
                }
                else if( currentPlayer != null )
                {
                    // order remembers the list row so that Back from the editor can reselect this
                    // player.
                    currentPlayer.order = listSelection;
                    Holdem.showHandDetails( currentPlayer );
                    finished = true;
                }
            }
            else if( command == cmdMoveUp && currentPlayer != null && ( listSelection >= 2 ) ) /* the first player sits right after the <NEW> entry and can't move up */
                movePlayer( listSelection, true );
            else if( command == cmdMoveDown && currentPlayer != null && ( listSelection <= players.size() - 1 ) )
                movePlayer( listSelection, false );
            else if( command == cmdDelete && currentPlayer != null )
                deletePlayer( listSelection );
            else if( command == cmdResetAllMoney )
            {
                // Resets every computer player's money, then redraws the list on the same row so
                // the new amounts show.
                GameData.resetPlayers( false );
                Holdem.showPlayerSettings( listSelection );
            }
            else if( command == cmdBack )
                finished = true;
        }
        else if( mode == 6 )
        {
            // Rows are compared with the indices saved by populate, so the actions follow their
            // rows even when Continue is absent.
            if( command == cmdSelect || command == List.SELECT_COMMAND )
            {
                int oldListSelection = list.getSelectedIndex();

                if( continueIndex >= 0 && oldListSelection == continueIndex )
                    Holdem.startNewGame( false );
                if( oldListSelection == newGameIndex )
                    Holdem.startNewGame( true );
                else if( oldListSelection == humanPlayerIndex )
                    Holdem.showHandDetails( humanPlayer );
                else if( oldListSelection == otherPlayersIndex )
                    Holdem.showPlayerSettings( 0 );
                else if( oldListSelection == blindsIndex )
                {
                    // Fixed blinds open the kind choice directly; rising blinds first show the
                    // summary screen, whose Edit leads to the same choice.
                    if( GameData.blindsKind == 0 )
                        Holdem.showScreen( (byte)1 );
                    else
                        Holdem.showScreen( (byte)15 );
                }
                else if( oldListSelection == gameSettingsIndex )
                    Holdem.showScreen( (byte)13 );
                else if( oldListSelection == statisticsIndex )
                    Holdem.showScreen( (byte)7 );
                else if( oldListSelection == setAllMoneyIndex )
                    Holdem.showScreen( (byte)20 );
                else if( oldListSelection == instructionsIndex )
                    Holdem.showScreen( (byte)8 );
                else if( oldListSelection == aboutIndex )
                    Holdem.showScreen( (byte)11 );
            }
            else if( command == cmdExit )
                Holdem.instance.destroyApp( true );
        }
        else if( mode == 12 )
        {
            if( command == cmdBack || command == cmdOk )
            {
                // An empty or blank name blocks both Back and OK, so the editor can't be left
                // until a name is entered.
                if( nameField.getString() == null || nameField.getString().trim().length() == 0 )
                {
                    Holdem.showError( "Save Player", "The player must have a name." );
                    return;
                }

                boolean save = false;
                if( moneyField != null )
                {
                    // parseMoney has already shown an error on failure; the field is reset to the
                    // stored money and the screen stays open.
                    long amount = parseMoney( "Save Player", moneyField.getString() );
                    if( amount < 0 )
                    {
                        moneyField.setString( Long.toString( currentPlayer.money ) );
                        return;
                    }
                    else
                    {
                        if( amount != currentPlayer.money )
                        {
                            // Money may be lowered at any size but only raised up to 6 digits.
                            // With 2,000,000 stored, 1,500,000 is accepted while 3,000,000 is
                            // refused and the field restored.
                            if( Long.toString( amount ).length() > 6 && amount > currentPlayer.money )
                            {
                                moneyField.setString( Long.toString( currentPlayer.money ) );
                                Holdem.showError( "Save Player", GameData.formatMessage( "Can not increase the money past &1 digits.", "6", null ) );
                                return;
                            }

                            // A new amount becomes the starting money too, so a later Reset Money
                            // returns to this value.
                            currentPlayer.money = amount;
                            currentPlayer.initialMoney = amount;
                            save = true;
                        }
                    }
                }

                // The name is stored trimmed, so surrounding spaces alone don't count as a change.
                if( !currentPlayer.name.equals( nameField.getString().trim() ) )
                {
                    currentPlayer.name = nameField.getString().trim();
                    save = true;
                }

                if( intelligenceChoice != null )
                {
                    int index = intelligenceChoice.getSelectedIndex();
                    // Row 0 falls to the default 10; rows 1 to 4 map to 7, 5, 3 and 1, the reverse
                    // of the mapping in populate.
                    int intelligence = 10;
                    switch( index )
                    {
                        case 1:
                            intelligence = 7;
                            break;
                        case 2:
                            intelligence = 5;
                            break;
                        case 3:
                            intelligence = 3;
                            break;
                        case 4:
                            intelligence = 1;
                            break;
                    }
                    if( intelligence != currentPlayer.intelligence )
                    {
                        currentPlayer.intelligence = intelligence;
                        save = true;
                    }
                }

                // The face row is stored as a byte; only computer players have this choice.
                if( faceChoice != null && faceChoice.getSelectedIndex() != (int)currentPlayer.face )
                {
                    currentPlayer.face = (byte)faceChoice.getSelectedIndex();
                    save = true;
                }

                // Writes the player only when a field really changed; back is set either way so
                // the shared tail leaves the editor.
                if( save )
                    GameData.savePlayer( currentPlayer );
                back = true;
            }
            else if( command == cmdResetMoney )
            {
                // Restores the starting money, saves it right away, and updates the field so a
                // following OK doesn't see a change.
                currentPlayer.money = currentPlayer.initialMoney;
                GameData.savePlayer( currentPlayer );
                moneyField.setString( Long.toString( currentPlayer.money ) );
            }
            else if( command == cmdMoveUp )
                movePlayer( currentPlayer.order, true );
            else if( command == cmdMoveDown )
                movePlayer( currentPlayer.order, false );
            else if( command == cmdDelete )
                deletePlayer( currentPlayer.order );
        }
        else if( mode == 13 )
        {
            // Settings are applied and saved only when leaving by Back; this screen has no
            // separate OK.
            if( command == cmdBack )
            {
                // Row to speed: 0 is 4, 1 is 10, 2 is 16, 3 is 26, matching the selection made in
                // populate.
                int index = speedChoice.getSelectedIndex();
                switch( index )
                {
                    case 0:
                        GameData.gameSpeed = 4;
                        break;
                    case 1:
                        GameData.gameSpeed = 10;
                        break;
                    case 2:
                        GameData.gameSpeed = 16;
                        break;
                    case 3:
                        GameData.gameSpeed = 26;
                        break;
                }

                // Reads the options in the same row order as the constructor built them, skipping
                // the sound row when it is absent.
                int i = 0;
                if( Holdem.tableCanvas.hasSound() )
                    GameData.soundOn = optionsChoice.isSelected( i++ );
                GameData.autoPopup = optionsChoice.isSelected( i++ );
                GameData.fullTable = optionsChoice.isSelected( i++ );
                GameData.pauseAtEnd = optionsChoice.isSelected( i++ );
                GameData.dealEm = optionsChoice.isSelected( i++ );
                GameData.fastAfterFold = optionsChoice.isSelected( i++ );
                back = true;

                // Settings are saved before the tail returns to the main menu.
                GameData.save();
            }
        }
        else if( mode == 7 )
        {
            if( command == cmdReset )
            {
                // Reset the human player's stats
                PlayerRecord p = GameData.getHumanPlayer();
                // Game stats are kept, as the alert says; overall stats held in the settings are
                // reset only when a saved game exists.
                p.resetStats();
                GameData.savePlayer( p );
                if( !GameData.settings.noSavedGame )
                    GameData.settings.overallStats.resetStats();
                // A FOREVER alert waits for the user; set without a next screen, it returns to the
                // statistics list once dismissed.
                Alert alert = new Alert( "Statistics", "All stats have been reset, except for the game stats.  You need to start a new game to reset the game stats.", null, AlertType.CONFIRMATION );
                alert.setTimeout( Alert.FOREVER );
                Holdem.display.setCurrent( alert );
            }
            else if( ( command == cmdSelect || command == List.SELECT_COMMAND ) && listSelection >= 0 && listSelection < 3 )
            {
                // Rows 0, 1 and 2 open Game, Overall and Tournament statistics, modes 17, 18 and
                // 19.
                Holdem.showScreen( listSelection == 0 ? (byte)17 : ( listSelection == 1 ? (byte)18 : (byte)19 ) );
            }
        }
        else if( mode == 15 )
        {
            if( command == cmdEdit )
                Holdem.showScreen( (byte)1 );
        }
        else if( mode == 16 )
        {
            if( command == cmdOk )
            {
                // A note returning to the table starts a new game rather than resuming the old
                // one.
                if( returnScreen instanceof TableCanvas )
                    Holdem.startNewGame( true );
                else
                    Holdem.display.setCurrent( returnScreen );
            }
        }
        else if( mode == 20 )
        {
            if( command == cmdOk )
            {
                // An invalid or negative entry clears the field and keeps the screen open;
                // parseMoney has already shown the error.
                long amount = parseMoney( "Set All Money", allMoneyField.getString() );
                if( amount < 0 )
                {
                    allMoneyField.setString( "" );
                    return;
                }
                else
                {
                    // The human player is added to the computer players so one loop and one
                    // savePlayers call set everyone's money and starting money.
                    Vector players = GameData.getPlayers();
                    players.addElement( GameData.getHumanPlayer() );
                    for( int i = 0; i < players.size(); ++i )
                    {
                        PlayerRecord p = (PlayerRecord)players.elementAt( i );
                        p.initialMoney = amount;
                        p.money = amount;
                    }
                    GameData.savePlayers( players );
                }

                Holdem.showMainScreen( true );
            }
        }
        else if( mode == 10 )
        {
            if( command == cmdNext )
            {
                // Each page is a new screen object; its Back goes to the instructions list rather
                // than the previous page.
                MenuScreen menu = new MenuScreen( (byte)10 );
                menu.helpPage = (byte)( helpPage + 1 );
                menu.populate( null, 0, 0, 0 );

                Holdem.display.setCurrent( menu.screen );
            }
        }
        else if( mode == 8 )
        {
            if( command == cmdSelect || ( command == List.SELECT_COMMAND && listSelection >= 0 && listSelection <= 5 ) )
            {
                // The list row is the page number: Overview is 0 and Contact is 5.
                MenuScreen menu = new MenuScreen( (byte)10 );
                menu.helpPage = (byte)listSelection;
                menu.populate( null, 0, 0, 0 );

                Holdem.display.setCurrent( menu.screen );
            }
        }

        // Shared exit for Back, Cancel and the handlers that set back after saving.
        if( back )
        {
            // Screens that captured previousScreen return to it. A computer player's editor
            // returns to the player list on its row (row 0 for a new one), page screens return to
            // the instructions list, and all others go to the main menu.
            if( mode == 2 || mode == 3 || mode == 4 || mode == 16 || mode == 17 || mode == 18 || mode == 19 )
                Holdem.display.setCurrent( previousScreen );
            else if( mode == 12 && currentPlayer.kind == 2 )
                Holdem.showPlayerSettings( currentPlayer.slot >= 0 ? currentPlayer.order : 0 );
            else if( mode == 10 )
                Holdem.showScreen( (byte)8 );
            else
                Holdem.showMainScreen( cameFromPlayerMenu );
        }
    }

    /**
     * Swaps the current player one place up or down in the shared vector. It then renumbers, saves
     * the whole list and redraws it with the selection following the player. Callers must ensure
     * the neighbour exists, which the mode 5 guards do.
     */
    private void movePlayer( int listSelection, boolean up )
    {
        // The vector position comes from indexOf rather than the row; for a row r it is r - 1.
        // Moving row 3 up takes position 2 to 1 and reselects row 2.
        int index = players.indexOf( currentPlayer );

        players.removeElementAt( index );
        players.insertElementAt( currentPlayer, index + ( up ? -1 : 1 ) );
        renumberPlayers();

        GameData.savePlayers( players );
        // Redrawing rebuilds the list from saved data, so the static players vector is reloaded
        // too.
        Holdem.showPlayerSettings( listSelection + ( up ? -1 : 1 ) );
    }

    /**
     * Removes the player from storage and redraws the list on the same row, which now shows the
     * next player.
     */
    private void deletePlayer( int listSelection )
    {
        GameData.removePlayer( currentPlayer );

        Holdem.showPlayerSettings( listSelection );
    }

    /**
     * Sets each number to its vector position, so after a move the numbers run 0 to n-1 in display
     * order.
     */
    private void renumberPlayers()
    {
        for( int i = 0; i < players.size(); ++i )
        {
            PlayerRecord p = (PlayerRecord)players.elementAt( i );
            p.number = i;
        }
    }

    /**
     * Linear search returning the first index whose value equals x, or -1 when absent; for example
     * x = 25 in blindAmounts gives 3.
     */
    private static int indexOfValue( short[] values, int x )
    {
        for( int i = 0; i < values.length; ++i )
        {
            if( values[i] == x )
                return i;
        }

        return -1;
    }

    /**
     * Parses a money entry and returns -1 after showing an error titled with title for text that
     * isn't a number or for a negative value. Callers treat any result below 0 as failure.
     */
    private long parseMoney( String title, String value )
    {
        try
        {
            // An empty field throws NumberFormatException here and reaches the same error as other
            // text that isn't a number.
            long amount = Long.parseLong( value );
            if( amount < 0 )
            {
                Holdem.showError( title, "Invalid money number." );
                return -1;
            }

            return amount;
        }
        catch( NumberFormatException nfe )
        {
            Holdem.showError( title, "Invalid money number." );
            return -1;
        }
    }
}
