/*
 * Masks sensitive words in text with a character trie. regSensitiveWords builds the trie from a
 * word list, one node per character. replaceSensitiveWord walks the input against the trie and
 * replaces the longest match found from each start position with the same number of asterisks.
 * regSensitiveWords must run first, because replaceSensitiveWord starts from treeRoot.
 */
package com.ixsatro.common.utils.wordFilter;

import java.util.List;

/**
 * 基于DFA的敏感词过滤
 *
 */
public class SensitiveWordFilter {

    // 敏感词库
    public TreeNode treeRoot;

    public void regSensitiveWords(List<String> sensitiveWords) {
        // Each call rebuilds the trie from scratch, dropping any earlier word set; words sharing a
        // prefix share nodes.
        treeRoot = new TreeNode();
        treeRoot.value = "";
        int words_len = sensitiveWords.size();

        for (int i = 0; i < words_len; i++) {
            String word = sensitiveWords.get(i);
            int len = word.length();
            TreeNode currentBranch = treeRoot;
            for (int c = 0; c < len; c++) {
                String cha = String.valueOf(word.charAt(c));
                TreeNode tmp = currentBranch.getChild(cha);
                if (null != tmp) {
                    currentBranch = tmp;
                } else {
                    currentBranch = currentBranch.addChild(cha);
                }
            }
            // Marks that a whole word ends here, even when longer words continue below this node.
            currentBranch.isEnd = true;
        }
    }

    /**
     * 替换敏感词
     */
    public String replaceSensitiveWord(String dirtyWords) {
        TreeNode curTree = treeRoot;
        TreeNode childTree;
        TreeNode curEndWordTree = null;
        int headIndex = -1, curIndex = 0, endIndex = 0, len = dirtyWords.length();
        String cha;
        // Past the end of the input, the loop keeps running while a partial match is open and no
        // word end has been seen, so the scan can back up to headIndex and retry.
        while (curIndex < len || (curTree != treeRoot && curEndWordTree == null)) {
            cha = curIndex < len ? String.valueOf(dirtyWords.charAt(curIndex)) : null;
            childTree = cha != null ? curTree.getChild(cha) : null;
            if (childTree != null) {// 子节点树不为空，还没到树的叶子
                // Records the deepest word end so far and keeps matching to find a longer one;
                // with "ab" and "abc" registered, input "abcd" ends on "abc".
                if (childTree.isEnd) {
                    curEndWordTree = childTree;
                    endIndex = curIndex;
                }
                if (headIndex == -1)
                    headIndex = curIndex;
                curTree = childTree;
                curIndex++;
                continue;
            }
            if (curEndWordTree != null) {
                // 找到最长敏感词
                String dirtyWord = curEndWordTree.getFullWord();
                // replace swaps every occurrence of the word in the whole string. The replacement
                // has the same length, so the indices stay valid.
                dirtyWords = dirtyWords.replace(dirtyWord, getReplaceWord(dirtyWord.length()));
                // endIndex is the last matched character, and the increment below steps past it.
                curIndex = endIndex;
            } else if (curTree != treeRoot) {// 如果当前指向不是根节点，则需要回退
                // No word ended, so scanning restarts one character after the match began. With
                // "abc" registered and input "abx", the scan fails at x, curIndex becomes 0, then
                // 1, and resumes at "b".
                curIndex = headIndex;
                headIndex = -1;
            }
            curTree = treeRoot;
            curEndWordTree = null;
            curIndex++;
        }
        // Handles a match still open when the input runs out, since the loop stops once an end is
        // recorded at the end of the input.
        if (curEndWordTree != null) {
            // 找到最长敏感词
            String dirtyWord = curEndWordTree.getFullWord();
            dirtyWords = dirtyWords.replace(dirtyWord, getReplaceWord(dirtyWord.length()));
        }
        return dirtyWords;
    }

    /**
     * 得到屏蔽词
     */
    private static String getReplaceWord(int len) {
        // One asterisk per character, so a length of 3 gives "***".
        String replaceWord = "";
        for (int i = 0; i < len; i++) {
            replaceWord += "*";
        }
        return replaceWord;
    }
}
